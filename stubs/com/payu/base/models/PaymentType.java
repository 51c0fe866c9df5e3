// Stand-in for the PayU SDK's payment type (billing service not available here), written from the app's calls.
package com.payu.base.models;

public enum PaymentType {
    UPI,
    WALLET
}
