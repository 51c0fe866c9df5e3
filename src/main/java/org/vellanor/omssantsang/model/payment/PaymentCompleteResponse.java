/*
 * Holds the five String fields of a payment completion result: the user's mobile number, a
 * message, the transaction status, an invoice token number and a success indicator, each behind a
 * plain getter and setter.
 */
package org.vellanor.omssantsang.model.payment;

import java.io.Serializable;

public class PaymentCompleteResponse implements Serializable {



    private String userMobileNo;
    private String msg;
    private String txnStatus;
    private String invoiceTokenNumber;
    /**
     * isSuccess is a String, not a boolean, so callers compare its text and must handle null.
     */
    private String isSuccess;

    public String getUserMobileNo() {
        return userMobileNo;
    }

    public void setUserMobileNo(String userMobileNo) {
        this.userMobileNo = userMobileNo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTxnStatus() {
        return txnStatus;
    }

    public void setTxnStatus(String txnStatus) {
        this.txnStatus = txnStatus;
    }

    public String getInvoiceTokenNumber() {
        return invoiceTokenNumber;
    }

    public void setInvoiceTokenNumber(String invoiceTokenNumber) {
        this.invoiceTokenNumber = invoiceTokenNumber;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }
}
