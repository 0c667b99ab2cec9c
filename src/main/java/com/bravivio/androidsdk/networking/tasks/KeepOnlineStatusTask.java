/*
 * Posts an empty JSON object to the keep-online endpoint, carrying the given access token. The
 * server judges that token: the tests show an unissued one ends in a JGGError with status 401
 * rather than a KeepOnlineStatusResult.
 */
package com.bravivio.androidsdk.networking.tasks;

import com.bravivio.androidsdk.callbacks.ResultListener;
import com.bravivio.androidsdk.dataclasses.KeepOnlineStatusResult;
import com.bravivio.androidsdk.networking.JGGPath;
import com.bravivio.androidsdk.networking.PostRequestBuilder;
import com.bravivio.androidsdk.networking.results.JGGError;

public class KeepOnlineStatusTask extends JGGTask<KeepOnlineStatusResult> {

    public KeepOnlineStatusTask(String accessToken, ResultListener<KeepOnlineStatusResult> success, ResultListener<JGGError> error) {
        super(accessToken, KeepOnlineStatusResult.class, success, error);
    }

    @Override
    protected PostRequestBuilder request() {
        return new PostRequestBuilder(JGGPath.keepOnlineStatusApi(), "{}");
    }
}
