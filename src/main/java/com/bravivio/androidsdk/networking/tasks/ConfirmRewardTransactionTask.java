/*
 * A JGGTask whose request posts a JSON body holding only the transaction id to
 * JGGPath.confirmRewardTransaction, with the answer read as a PurchaseResult. The access token and
 * both listeners are passed to JGGTask as given.
 */
package com.bravivio.androidsdk.networking.tasks;

import com.bravivio.androidsdk.callbacks.ResultListener;
import com.bravivio.androidsdk.dataclasses.PurchaseResult;
import com.bravivio.androidsdk.networking.JGGPath;
import com.bravivio.androidsdk.networking.PostRequestBuilder;
import com.bravivio.androidsdk.networking.results.JGGError;

import org.json.JSONObject;

public class ConfirmRewardTransactionTask extends JGGTask<PurchaseResult> {
    private final String transactionId;

    public ConfirmRewardTransactionTask(String accessToken, String transactionId, ResultListener<PurchaseResult> success, ResultListener<JGGError> error) {
        super(accessToken, PurchaseResult.class, success, error);
        this.transactionId = transactionId;
    }

    @Override
    protected PostRequestBuilder request() throws Exception {
        // JSONObject.put declares the checked JSONException, which this method's throws clause
        // lets through.
        return new PostRequestBuilder(JGGPath.confirmRewardTransaction(), new JSONObject().put("transactionId", transactionId));
    }
}
