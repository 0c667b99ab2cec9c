// Stand-in for the Nutaku SDK's payment. Its transaction dialog answers unpaid: on the main thread
// it reports a created, then a cancelled payment (see NutakuEventPayment).
package com.nutaku.game.sdk.osapi.model;

import android.app.Activity;

import com.nutaku.game.sdk.event.NutakuEventPayment;

import java.util.HashMap;
import java.util.Map;

public class NutakuPayment {
    private String paymentId;
    private String message;
    private String callbackUrl;
    private NutakuPaymentItem paymentItem;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setPaymentItem(NutakuPaymentItem paymentItem) {
        this.paymentItem = paymentItem;
    }

    public NutakuPaymentItem getPaymentItem() {
        return paymentItem;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void openTransactionDialog(Activity activity) {
        final Map<String, Object> result = new HashMap<String, Object>();
        result.put("paymentId", paymentId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NutakuEventPayment.dialogCancelled(result);
            }
        });
    }
}
