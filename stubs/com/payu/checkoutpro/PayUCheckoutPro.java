// Stand-in for PayU CheckoutPro (billing service not available here), written from the app's calls.
// A checkout answers unpaid (a failed payment) unless a test has called completeNextPayment() or
// cancelNextPayment() for the next checkout.
package com.payu.checkoutpro;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public final class PayUCheckoutPro {

    private enum Outcome { FAILURE, SUCCESS, CANCEL }

    private static volatile Outcome next = Outcome.FAILURE;

    private PayUCheckoutPro() {
    }

    public static void completeNextPayment() {
        next = Outcome.SUCCESS;
    }

    public static void cancelNextPayment() {
        next = Outcome.CANCEL;
    }

    /**
     * No payment screen appears, and activity and config go unused, whereas CheckoutPro opens its
     * own checkout activity shaped by the config. This stub also never calls onError or
     * setWebViewProperties, which the SDK calls on errors and for bank web pages.
     */
    public static void open(Activity activity, PayUPaymentParams params, PayUCheckoutProConfig config,
                            PayUCheckoutProListener listener) {
        final Outcome outcome = next;
        next = Outcome.FAILURE;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (outcome == Outcome.CANCEL) {
                listener.onPaymentCancel(false);
                return;
            }
            HashMap<String, String> hashRequest = new HashMap<>();
            hashRequest.put("hashName", "payment");
            hashRequest.put("hashString", paymentHashString(params));
            listener.generateHash(hashRequest, hashes -> {
                HashMap<String, Object> result = new HashMap<>();
                result.put("payuResponse", payuResponse(params, hashes.get("payment"),
                        outcome == Outcome.SUCCESS ? "success" : "failure"));
                if (outcome == Outcome.SUCCESS) {
                    listener.onPaymentSuccess(result);
                } else {
                    listener.onPaymentFailure(result);
                }
            });
        });
    }

    // key|txnid|amount|productinfo|firstname|email|udf1..udf5||||||
    private static String paymentHashString(PayUPaymentParams p) {
        StringBuilder s = new StringBuilder();
        s.append(p.getKey()).append('|').append(p.getTransactionId()).append('|').append(p.getAmount()).append('|')
                .append(p.getProductInfo()).append('|').append(p.getFirstName()).append('|').append(p.getEmail()).append('|');
        for (int i = 1; i <= 5; i++) {
            s.append(udf(p, i)).append('|');
        }
        return s.append("|||||").toString();
    }

    private static String udf(PayUPaymentParams p, int i) {
        String value = p.getAdditionalParams() == null ? null : p.getAdditionalParams().get("udf" + i);
        return value == null ? "" : value;
    }

    private static String payuResponse(PayUPaymentParams p, String hash, String status) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("txnid", p.getTransactionId());
            json.put("amount", p.getAmount());
            json.put("productinfo", p.getProductInfo());
            json.put("firstname", p.getFirstName());
            json.put("email", p.getEmail());
            json.put("phone", p.getPhone());
            json.put("key", p.getKey());
            json.put("hash", hash);
            for (int i = 1; i <= 5; i++) {
                json.put("udf" + i, udf(p, i));
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
