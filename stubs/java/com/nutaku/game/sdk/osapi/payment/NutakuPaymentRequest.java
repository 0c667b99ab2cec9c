// Stand-in for the Nutaku SDK's payment request: it succeeds for a signed-in user and a payment
// with an item, and hands the payment back with a new id.
package com.nutaku.game.sdk.osapi.payment;

import com.nutaku.game.sdk.auth.NutakuUserInfo;
import com.nutaku.game.sdk.osapi.model.NutakuPayment;

import java.io.IOException;
import java.util.UUID;

public class NutakuPaymentRequest {
    private final NutakuPayment payment;

    public NutakuPaymentRequest(NutakuPayment payment) {
        this.payment = payment;
    }

    public NutakuPaymentResponse execute() throws IOException {
        boolean success = NutakuUserInfo.getUserId() != null && payment.getPaymentItem() != null;
        if (success) payment.setPaymentId(UUID.randomUUID().toString());
        return new NutakuPaymentResponse(success, payment);
    }
}
