/*
 * Collects the fields needed to start a payment, through setters only: scheme, payer contact,
 * product, target sevakendra, five udf slots, payment type, payer details and the on-behalf
 * relation. With no getters, the values leave the object only by reflection or Java serialization.
 * The class is Serializable but declares no serialVersionUID, so the JVM derives one from the
 * class shape. Adding, removing or retyping a field changes that id and breaks reading data
 * serialized before the change.
 */
package org.vellanor.omssantsang.model.payment;

import java.io.Serializable;

public class PaymentInitiateRequest implements Serializable {

    private String subscriptionSchemeId;
    private String email;
    private String firstName;
    private String phone;
    private String productInfo;
    private String forSevakendraId;
    /**
     * Five free-form slots with no meaning or format assigned in this class; each stays null
     * unless set.
     */
    private String udf1;
    private String udf2;
    private String udf3;
    private String udf4;
    private String udf5;
    private String paymentType;
    /**
     * The payer's name and mobile are separate from firstName and phone, so payer and customer
     * details can differ.
     */
    private String paidByFullName;
    private String paidByMobileNumber;
    private String behalfOf;
    private String userRelation;
    private String sevakendraAdhyakshaJanagnanaId;

    public void setSubscriptionSchemeId(String subscriptionSchemeId) {
        this.subscriptionSchemeId = subscriptionSchemeId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public void setForSevakendraId(String forSevakendraId) {
        this.forSevakendraId = forSevakendraId;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public void setUdf2(String udf2) {
        this.udf2 = udf2;
    }

    public void setUdf3(String udf3) {
        this.udf3 = udf3;
    }

    public void setUdf4(String udf4) {
        this.udf4 = udf4;
    }

    public void setUdf5(String udf5) {
        this.udf5 = udf5;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaidByFullName(String paidByFullName) {
        this.paidByFullName = paidByFullName;
    }

    public void setPaidByMobileNumber(String paidByMobileNumber) {
        this.paidByMobileNumber = paidByMobileNumber;
    }

    public void setBehalfOf(String behalfOf) {
        this.behalfOf = behalfOf;
    }

    public void setUserRelation(String userRelation) {
        this.userRelation = userRelation;
    }

    public void setSevakendraAdhyakshaJanagnanaId(String sevakendraAdhyakshaJanagnanaId) {
        this.sevakendraAdhyakshaJanagnanaId = sevakendraAdhyakshaJanagnanaId;
    }
}
