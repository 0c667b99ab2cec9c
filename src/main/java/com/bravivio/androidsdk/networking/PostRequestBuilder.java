/*
 * Assembles an HttpPost for a JSON endpoint. The body is the JSON object serialized as UTF-8
 * bytes, and an Authorization header is added only when a non-empty token was set with
 * addAuthToken before build.
 */
package com.bravivio.androidsdk.networking;

import android.util.Log;

import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequestBuilder {
    private String authToken;
    private final String endpoint;
    private final JSONObject json;

    public PostRequestBuilder(String endpoint, String jsonText) {
        this.endpoint = endpoint;

        // Text that does not parse as JSON is replaced by an empty object, so the request is still
        // sent with a body of {}.
        JSONObject temp;
        try {
            temp = new JSONObject(jsonText);
        } catch (JSONException e) {
            temp = new JSONObject();
        }
        this.json = temp;
    }

    public PostRequestBuilder(String endpoint, JSONObject json) {
        this.endpoint = endpoint;
        this.json = json;
    }

    public void addAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public HttpPost build() {
        HttpPost postRequest = new HttpPost(this.endpoint);

        // The token goes into the header exactly as given, with no scheme prefix added.
        if (this.authToken != null && !this.authToken.isEmpty()) {
            postRequest.addHeader("Authorization", this.authToken);
        }

        try {
            postRequest.setEntity(new ByteArrayEntity(this.json.toString().getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            Log.e("PostRequestBuilder", e.getMessage(), e);
        }

        return postRequest;
    }
}
