/*
 * Holds one payment scheme as six Strings: a payment type, the scheme name, amount and id, and two
 * indicator fields, each read and written through a plain getter and setter.
 */
package org.vellanor.omssantsang.model.payment;

import java.io.Serializable;

public class GetPaymentSchemaResponse implements Serializable {

    private String paymentType;
    /**
     * isSantasangScheme and isSantsangRecharge are Strings, not booleans, so callers compare their
     * text and must allow for null.
     */
    private String isSantasangScheme;
    private String schemeName;
    /**
     * schemeAmount is text, so arithmetic needs a parse first. Double.parseDouble throws
     * NullPointerException when it is null and NumberFormatException when it is not numeric.
     */
    private String schemeAmount;
    private String schemeId;
    private String isSantsangRecharge;

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getIsSantasangScheme() {
        return isSantasangScheme;
    }

    public void setIsSantasangScheme(String isSantasangScheme) {
        this.isSantasangScheme = isSantasangScheme;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getSchemeAmount() {
        return schemeAmount;
    }

    public void setSchemeAmount(String schemeAmount) {
        this.schemeAmount = schemeAmount;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }

    public String getIsSantsangRecharge() {
        return isSantsangRecharge;
    }

    public void setIsSantsangRecharge(String isSantsangRecharge) {
        this.isSantsangRecharge = isSantsangRecharge;
    }
}
