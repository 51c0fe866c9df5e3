// Stand-in for the PayU SDK's payment mode (billing service not available here), written from the app's calls.
package com.payu.base.models;

public class PaymentMode {
    private final PaymentType type;
    private final String name;

    public PaymentMode(PaymentType type, String name) {
        this.type = type;
        this.name = name;
    }
}
