/*
 * Changes only endpoint, so the inherited request builds the same Gson body and posts it to
 * JGGPath.createTransactionZApi; the result type and both listeners stay as in
 * CreateTransactionTask.
 */
package com.bravivio.androidsdk.networking.tasks;

import com.bravivio.androidsdk.callbacks.ResultListener;
import com.bravivio.androidsdk.dataclasses.CreateTransactionResult;
import com.bravivio.androidsdk.dataclasses.PurchaseRequest;
import com.bravivio.androidsdk.networking.JGGPath;
import com.bravivio.androidsdk.networking.results.JGGError;

/**
 * The credit items' transaction: the same request, posted to createZ.
 */
public class CreateTransactionTaskZ extends CreateTransactionTask {

    public CreateTransactionTaskZ(String accessToken, PurchaseRequest request, ResultListener<CreateTransactionResult> success, ResultListener<JGGError> error) {
        super(accessToken, request, success, error);
    }

    /**
     * The parent's request calls this through dynamic dispatch, so the override applies without a
     * request of its own.
     */
    @Override
    protected String endpoint() {
        return JGGPath.createTransactionZApi();
    }
}
