// Stand-in for the Nutaku SDK's payment events. Billing answers unpaid: the transaction dialog
// reports a created, then a cancelled payment. Only a test's own call to complete or fail makes a
// payment succeed or fail.
package com.nutaku.game.sdk.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NutakuEventPayment {
    private static final List<PaymentEventListener> listeners = new ArrayList<PaymentEventListener>();

    public interface PaymentEventListener {
        void onCancelPayment(Map<String, Object> result);

        void onCompletePayment(Map<String, Object> result);

        void onCreatePayment();

        void onDestroyPayment();

        void onErrorPayment(Exception error);
    }

    public static void addEventListener(PaymentEventListener listener) {
        listeners.add(listener);
    }

    public static void removeEventListener(PaymentEventListener listener) {
        listeners.remove(listener);
    }

    /** What the stand-in's dialog reports: created, then cancelled (unpaid). */
    public static void dialogCancelled(Map<String, Object> result) {
        for (PaymentEventListener listener : new ArrayList<PaymentEventListener>(listeners)) {
            listener.onCreatePayment();
            listener.onCancelPayment(result);
        }
    }

    /** For a test only: the payment completes with this result (e.g. a "__RESULT" entry). */
    public static void complete(Map<String, Object> result) {
        for (PaymentEventListener listener : new ArrayList<PaymentEventListener>(listeners)) {
            listener.onCompletePayment(result);
        }
    }

    /** For a test only: the payment fails. */
    public static void fail(Exception error) {
        for (PaymentEventListener listener : new ArrayList<PaymentEventListener>(listeners)) {
            listener.onErrorPayment(error);
        }
    }
}
