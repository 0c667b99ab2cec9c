/*
 * Posts the game id and version code to the version-check endpoint, without an access token. Both
 * values are read from JGGSDK's statics inside request(), which runs on the worker thread. The
 * body therefore reflects JGGSDK.gameId as it stands when the task runs, not when it was built; a
 * test relies on this to get a 404.
 */
package com.bravivio.androidsdk.networking.tasks;

import android.content.Context;

import com.bravivio.androidsdk.JGGSDK;
import com.bravivio.androidsdk.callbacks.ResultListener;
import com.bravivio.androidsdk.dataclasses.VersionCheckResult;
import com.bravivio.androidsdk.networking.JGGPath;
import com.bravivio.androidsdk.networking.PostRequestBuilder;
import com.bravivio.androidsdk.networking.results.JGGError;

import org.json.JSONObject;

public class VersionCheckTask extends JGGTask<VersionCheckResult> {

    public VersionCheckTask(Context context, ResultListener<VersionCheckResult> success, ResultListener<JGGError> error) {
        super(null, VersionCheckResult.class, success, error);
    }

    @Override
    protected PostRequestBuilder request() throws Exception {
        JSONObject json = new JSONObject();
        json.put("gameId", JGGSDK.gameId);
        json.put("version", JGGSDK.getVersionCode());
        return new PostRequestBuilder(JGGPath.checkVersionApi(), json);
    }
}
