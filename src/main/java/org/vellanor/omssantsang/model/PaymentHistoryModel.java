/*
 * Holds a payment total as text plus a list of entries. There are no setters. The list getter
 * returns the stored list itself, or null if it was never filled, and the total is not summed from
 * the entries here.
 */
package org.vellanor.omssantsang.model;

import java.util.List;

public class PaymentHistoryModel {

    private String totalTxnAmount;
    private List<PaymentHistoryListBean> paymentHistoryList;

    public String getTotalTxnAmount() {
        return totalTxnAmount;
    }

    public List<PaymentHistoryListBean> getPaymentHistoryList() {
        return paymentHistoryList;
    }

    /**
     * A static nested class, so entries can be created without an outer PaymentHistoryModel
     * instance.
     */
    public static class PaymentHistoryListBean {
        private String invoiceNo;
        private String userDisplayNameFor;
        private String amount;
        private String invoiceToken;

        public String getInvoiceNo() {
            return invoiceNo;
        }

        public String getUserDisplayNameFor() {
            return userDisplayNameFor;
        }

        public String getAmount() {
            return amount;
        }

        public String getInvoiceToken() {
            return invoiceToken;
        }
    }
}
