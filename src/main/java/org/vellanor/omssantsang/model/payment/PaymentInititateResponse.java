/*
 * Holds sixteen Strings describing a started payment: success and failure URLs, per-app enable
 * indicators, a server token number, several hash values, user credentials, the target sevakendra
 * id, QR timing values, a QR value and the payment type. Every member beyond the fields is a
 * getter or setter that passes its value through unchanged, with no checks and no links between
 * fields. Fields start as null, so any value a caller relies on must be checked before use.
 */
package org.vellanor.omssantsang.model.payment;

import java.io.Serializable;

public class PaymentInititateResponse implements Serializable {

    private String successURL;
    private String failURL;
    /**
     * phonepayEnable and googlepayEnable are Strings rather than booleans, so each is tested by
     * comparing text.
     */
    private String phonepayEnable;
    private String googlepayEnable;
    /**
     * serverTokenNo, forSevakendraId and paymentType match fields of the same name and type in
     * PaymentCompleteRequest, so a caller can copy them straight over.
     */
    private String serverTokenNo;
    /**
     * The five hash-related fields are stored exactly as given; this class neither computes nor
     * verifies any of them.
     */
    private String hash;
    private String vasHash;
    private String userCredentials;
    private String hashString;
    private String mobileSDKhash;
    private String forSevakendraId;
    /**
     * Despite the InSec names, both timing values are Strings. Integer.parseInt throws
     * NumberFormatException if one is null or not a whole number; for example, "30" parses to 30
     * but "30s" fails.
     */
    private String qrPaymentTimeoutInSec;
    private String qrPaymentCallBackRespInSec;
    private String qrValue;
    private String paymentRelatedDetailsHash;
    private String paymentType;

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentRelatedDetailsHash() {
        return paymentRelatedDetailsHash;
    }

    public void setPaymentRelatedDetailsHash(String paymentRelatedDetailsHash) {
        this.paymentRelatedDetailsHash = paymentRelatedDetailsHash;
    }

    public String getQrValue() {
        return qrValue;
    }

    public void setQrValue(String qrValue) {
        this.qrValue = qrValue;
    }

    public String getQrPaymentCallBackRespInSec() {
        return qrPaymentCallBackRespInSec;
    }

    public void setQrPaymentCallBackRespInSec(String qrPaymentCallBackRespInSec) {
        this.qrPaymentCallBackRespInSec = qrPaymentCallBackRespInSec;
    }

    public String getQrPaymentTimeoutInSec() {
        return qrPaymentTimeoutInSec;
    }

    public void setQrPaymentTimeoutInSec(String qrPaymentTimeoutInSec) {
        this.qrPaymentTimeoutInSec = qrPaymentTimeoutInSec;
    }

    public String getForSevakendraId() {
        return forSevakendraId;
    }

    public void setForSevakendraId(String forSevakendraId) {
        this.forSevakendraId = forSevakendraId;
    }

    public String getFailURL() {
        return failURL;
    }

    public void setFailURL(String failURL) {
        this.failURL = failURL;
    }

    public String getPhonepayEnable() {
        return phonepayEnable;
    }

    public void setPhonepayEnable(String phonepayEnable) {
        this.phonepayEnable = phonepayEnable;
    }

    public String getGooglepayEnable() {
        return googlepayEnable;
    }

    public void setGooglepayEnable(String googlepayEnable) {
        this.googlepayEnable = googlepayEnable;
    }

    public String getServerTokenNo() {
        return serverTokenNo;
    }

    public void setServerTokenNo(String serverTokenNo) {
        this.serverTokenNo = serverTokenNo;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getMobileSDKhash() {
        return mobileSDKhash;
    }

    public void setMobileSDKhash(String mobileSDKhash) {
        this.mobileSDKhash = mobileSDKhash;
    }

    public String getVasHash() {
        return vasHash;
    }

    public void setVasHash(String vasHash) {
        this.vasHash = vasHash;
    }

    public String getUserCredentials() {
        return userCredentials;
    }

    public void setUserCredentials(String userCredentials) {
        this.userCredentials = userCredentials;
    }

    public String getHashString() {
        return hashString;
    }

    public void setHashString(String hashString) {
        this.hashString = hashString;
    }

    public String getSuccessURL() {
        return successURL;
    }

    public void setSuccessURL(String successURL) {
        this.successURL = successURL;
    }
}
