// Stand-in for the Nutaku SDK's API: postPayment answers from the payment it is given.
package com.nutaku.game.sdk.osapi;

import com.nutaku.game.sdk.osapi.model.NutakuPayment;
import com.nutaku.game.sdk.osapi.payment.NutakuPaymentRequest;

public class NutakuApi {
    public static NutakuPaymentRequest postPayment(NutakuPayment payment) {
        return new NutakuPaymentRequest(payment);
    }
}
