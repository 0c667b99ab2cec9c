/*
 * Posts an empty JSON object to the SDK-configs endpoint, with the access token that JGGTask
 * attaches to the request. The Gson-parsed GetSdkConfigsResult or a JGGError then reaches the
 * listeners on the main thread.
 */
package com.bravivio.androidsdk.networking.tasks;

import com.bravivio.androidsdk.callbacks.ResultListener;
import com.bravivio.androidsdk.dataclasses.GetSdkConfigsResult;
import com.bravivio.androidsdk.networking.JGGPath;
import com.bravivio.androidsdk.networking.PostRequestBuilder;
import com.bravivio.androidsdk.networking.results.JGGError;

public class GetSdkConfigsTask extends JGGTask<GetSdkConfigsResult> {

    public GetSdkConfigsTask(String accessToken, ResultListener<GetSdkConfigsResult> success, ResultListener<JGGError> error) {
        super(accessToken, GetSdkConfigsResult.class, success, error);
    }

    @Override
    protected PostRequestBuilder request() {
        return new PostRequestBuilder(JGGPath.getSdkConfigsApi(), "{}");
    }
}
