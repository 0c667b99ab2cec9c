/*
 * Posts the whole PurchaseRequest, serialized by Gson, to the path endpoint returns, and reads the
 * answer as a CreateTransactionResult. The access token and both listeners are passed to JGGTask
 * as given. Because request calls the overridable endpoint, a subclass can keep this body and
 * change only the path.
 */
package com.bravivio.androidsdk.networking.tasks;

import com.bravivio.androidsdk.callbacks.ResultListener;
import com.bravivio.androidsdk.dataclasses.CreateTransactionResult;
import com.bravivio.androidsdk.dataclasses.PurchaseRequest;
import com.bravivio.androidsdk.networking.JGGPath;
import com.bravivio.androidsdk.networking.PostRequestBuilder;
import com.bravivio.androidsdk.networking.results.JGGError;
import com.google.gson.Gson;

public class CreateTransactionTask extends JGGTask<CreateTransactionResult> {
    private final PurchaseRequest purchaseRequest;

    public CreateTransactionTask(String accessToken, PurchaseRequest request, ResultListener<CreateTransactionResult> success, ResultListener<JGGError> error) {
        super(accessToken, CreateTransactionResult.class, success, error);
        this.purchaseRequest = request;
    }

    /**
     * Called from request, so an override changes the path while the body stays the same.
     */
    protected String endpoint() {
        return JGGPath.createTransactionApi();
    }

    @Override
    protected PostRequestBuilder request() {
        // Gson writes fields under their own names, e.g. callbackUrl and products, each item with
        // itemId, unitPrice and the rest; by default Gson leaves null fields out.
        return new PostRequestBuilder(endpoint(), new Gson().toJson(purchaseRequest));
    }
}
