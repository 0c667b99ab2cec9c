// Stand-in for the Nutaku SDK's payment response.
package com.nutaku.game.sdk.osapi.payment;

import com.nutaku.game.sdk.osapi.model.NutakuPayment;

public class NutakuPaymentResponse {
    private final boolean success;
    private final NutakuPayment payment;

    NutakuPaymentResponse(boolean success, NutakuPayment payment) {
        this.success = success;
        this.payment = payment;
    }

    public boolean isSuccess() {
        return success;
    }

    public NutakuPayment getPayment() {
        return payment;
    }
}
