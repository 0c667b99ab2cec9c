package com.bravivio.androidsdk.networking.tasks;

import android.os.AsyncTask;

import com.bravivio.androidsdk.callbacks.ResultListener;
import com.bravivio.androidsdk.networking.PostRequestBuilder;
import com.bravivio.androidsdk.networking.results.JGGError;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

/**
 * What the SDK's API calls share: the request is built and posted on a worker thread, the answer
 * read with Gson, and success (status 200) or error (a JGGError with the HTTP status, 0 when
 * no answer came) called on the main thread.
 */
abstract class JGGTask<T> extends AsyncTask<Void, Void, Void> {
    private final String accessToken;
    private final Class<T> resultClass;
    private final ResultListener<T> success;
    private final ResultListener<JGGError> error;
    private T result;
    private JGGError failure;

    JGGTask(String accessToken, Class<T> resultClass, ResultListener<T> success, ResultListener<JGGError> error) {
        this.accessToken = accessToken;
        this.resultClass = resultClass;
        this.success = success;
        this.error = error;
    }

    /**
     * Runs on the worker thread, since JGGPath may probe its domains first.
     */
    protected abstract PostRequestBuilder request() throws Exception;

    @Override
    protected Void doInBackground(Void... params) {
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            PostRequestBuilder builder = request();
            builder.addAuthToken(accessToken);
            HttpResponse response = client.execute(builder.build());
            int status = response.getStatusLine().getStatusCode();
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            if (status == 200) {
                result = new Gson().fromJson(body, resultClass);
            } else {
                failure = new JGGError(status, body);
            }
        } catch (Exception e) {
            failure = new JGGError(0, e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (failure != null) {
            if (error != null) error.callback(failure);
        } else if (success != null) {
            success.callback(result);
        }
    }
}
