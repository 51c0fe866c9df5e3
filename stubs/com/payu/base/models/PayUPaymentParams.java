// Stand-in for the PayU SDK's payment parameters (billing service not available here), written from the app's calls.
package com.payu.base.models;

import java.util.HashMap;

public class PayUPaymentParams {
    private String amount, productInfo, key, phone, transactionId, firstName, email, surl, furl, userCredential;
    /**
     * isProduction, surl, furl and userCredential are stored, but nothing in this stub reads them.
     * In the PayU SDK, isProduction picks the production or the test environment.
     */
    private boolean isProduction;
    private HashMap<String, String> additionalParams = new HashMap<>();

    public String getAmount() {
        return amount;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public String getKey() {
        return key;
    }

    public String getPhone() {
        return phone;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }

    public HashMap<String, String> getAdditionalParams() {
        return additionalParams;
    }

    public static class Builder {
        private final PayUPaymentParams p = new PayUPaymentParams();

        public Builder setAmount(String amount) {
            p.amount = amount;
            return this;
        }

        public Builder setIsProduction(boolean isProduction) {
            p.isProduction = isProduction;
            return this;
        }

        public Builder setProductInfo(String productInfo) {
            p.productInfo = productInfo;
            return this;
        }

        public Builder setKey(String key) {
            p.key = key;
            return this;
        }

        public Builder setPhone(String phone) {
            p.phone = phone;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            p.transactionId = transactionId;
            return this;
        }

        public Builder setFirstName(String firstName) {
            p.firstName = firstName;
            return this;
        }

        public Builder setEmail(String email) {
            p.email = email;
            return this;
        }

        public Builder setSurl(String surl) {
            p.surl = surl;
            return this;
        }

        public Builder setFurl(String furl) {
            p.furl = furl;
            return this;
        }

        public Builder setUserCredential(String userCredential) {
            p.userCredential = userCredential;
            return this;
        }

        public Builder setAdditionalParams(HashMap<String, String> additionalParams) {
            p.additionalParams = additionalParams;
            return this;
        }

        public PayUPaymentParams build() {
            return p;
        }
    }
}
