/*
 * Collects nine Strings describing a finished payment: the payment type, a janagananaId-user
 * indicator, the target sevakendra id, the amount, a server token number, a transaction status
 * with a reason, the raw vendor transaction response and a pravachan template. Every accessor
 * stores or returns its value unchanged, so the object holds only what the setters a caller
 * invoked put into it.
 */
package org.vellanor.omssantsang.model.payment;

import java.io.Serializable;

public class PaymentCompleteRequest implements Serializable {

    /**
     * paymentType, forSevakendraId and serverTokenNo share names and String types with fields in
     * PaymentInititateResponse, so values from that response can be copied across with no
     * conversion.
     */
    private String paymentType;
    private String isJanagananaIdUser;
    private String forSevakendraId;
    private String amount;
    private String serverTokenNo;
    private String txnStatus;
    private String taxStatusReason;
    /**
     * Stored as one String with no parsing here, so any structure it has stays inside the text.
     */
    private String paymentVendorTxnResponse;
    private String pravachanTemplate;

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getIsJanagananaIdUser() {
        return isJanagananaIdUser;
    }

    public void setIsJanagananaIdUser(String isJanagananaIdUser) {
        this.isJanagananaIdUser = isJanagananaIdUser;
    }

    public String getForSevakendraId() {
        return forSevakendraId;
    }

    public void setForSevakendraId(String forSevakendraId) {
        this.forSevakendraId = forSevakendraId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getServerTokenNo() {
        return serverTokenNo;
    }

    public void setServerTokenNo(String serverTokenNo) {
        this.serverTokenNo = serverTokenNo;
    }

    public String getTxnStatus() {
        return txnStatus;
    }

    public void setTxnStatus(String txnStatus) {
        this.txnStatus = txnStatus;
    }

    public String getTaxStatusReason() {
        return taxStatusReason;
    }

    public void setTaxStatusReason(String taxStatusReason) {
        this.taxStatusReason = taxStatusReason;
    }

    public String getPaymentVendorTxnResponse() {
        return paymentVendorTxnResponse;
    }

    public void setPaymentVendorTxnResponse(String paymentVendorTxnResponse) {
        this.paymentVendorTxnResponse = paymentVendorTxnResponse;
    }

    public String getPravachanTemplate() {
        return pravachanTemplate;
    }

    public void setPravachanTemplate(String pravachanTemplate) {
        this.pravachanTemplate = pravachanTemplate;
    }
}
