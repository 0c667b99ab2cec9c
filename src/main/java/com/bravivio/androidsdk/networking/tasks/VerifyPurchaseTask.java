/*
 * Sends the purchase receipt as {"receipt": ...} to the transaction-status endpoint and answers
 * with the parsed TransactionStatus or a JGGError. Null is passed as the access token, so only the
 * receipt identifies the purchase. JSONObject.put can throw, which is why request() declares
 * Exception.
 */
package com.bravivio.androidsdk.networking.tasks;

import com.bravivio.androidsdk.callbacks.ResultListener;
import com.bravivio.androidsdk.dataclasses.TransactionStatus;
import com.bravivio.androidsdk.networking.JGGPath;
import com.bravivio.androidsdk.networking.PostRequestBuilder;
import com.bravivio.androidsdk.networking.results.JGGError;

import org.json.JSONObject;

public class VerifyPurchaseTask extends JGGTask<TransactionStatus> {
    private final String receipt;

    public VerifyPurchaseTask(String googleReceipt, ResultListener<TransactionStatus> success, ResultListener<JGGError> error) {
        super(null, TransactionStatus.class, success, error);
        this.receipt = googleReceipt;
    }

    @Override
    protected PostRequestBuilder request() throws Exception {
        return new PostRequestBuilder(JGGPath.getTransactionStatusApi(), new JSONObject().put("receipt", receipt));
    }
}
