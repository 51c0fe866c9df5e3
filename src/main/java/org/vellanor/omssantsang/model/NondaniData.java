/*
 * Holds a registration lookup as Strings: the person, an OTP, app version details, an assigned
 * sevakendra and, separately, an existing sevakendra with a transfer message and reason. Setters
 * store values unchecked, and getters return them as they are. otp, sevakendraPeethName and
 * existingSevakendraVillage have setters but no getters, so once set they cannot be read back
 * through this class.
 */
package org.vellanor.omssantsang.model;

public class NondaniData {

    private String name;
    private String jangananaId;
    private String mobileNo;
    private String otp;
    /**
     * The two version strings are kept apart, and nothing here compares them with each other or
     * with the installed app.
     */
    private String appVersion;
    private String appVersionBeta;
    private String appUrl;
    /**
     * sevakendra_id, sevakendra and sevakendraName are three independent values; setting one never
     * updates the others.
     */
    private String sevakendra_id;
    private String sevakendra;
    private String sevakendraName;
    private String sevakendraPeethName;
    /**
     * The existing-sevakendra fields are separate from the sevakendra fields above, so one record
     * can carry both centres at once.
     */
    private String existingSevakendraId;
    private String existingSevakendraName;
    private String existingSevakendraVillage;
    /**
     * The message and reason are set independently, so either may be null while the other holds
     * text.
     */
    private String transferMessage;
    private String transferReason;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJangananaId() {
        return jangananaId;
    }

    public void setJangananaId(String jangananaId) {
        this.jangananaId = jangananaId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersionBeta() {
        return appVersionBeta;
    }

    public void setAppVersionBeta(String appVersionBeta) {
        this.appVersionBeta = appVersionBeta;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getSevakendra_id() {
        return sevakendra_id;
    }

    public void setSevakendra_id(String sevakendra_id) {
        this.sevakendra_id = sevakendra_id;
    }

    public String getSevakendra() {
        return sevakendra;
    }

    public void setSevakendra(String sevakendra) {
        this.sevakendra = sevakendra;
    }

    public String getSevakendraName() {
        return sevakendraName;
    }

    public void setSevakendraName(String sevakendraName) {
        this.sevakendraName = sevakendraName;
    }

    public void setSevakendraPeethName(String sevakendraPeethName) {
        this.sevakendraPeethName = sevakendraPeethName;
    }

    public String getExistingSevakendraId() {
        return existingSevakendraId;
    }

    public void setExistingSevakendraId(String existingSevakendraId) {
        this.existingSevakendraId = existingSevakendraId;
    }

    public String getExistingSevakendraName() {
        return existingSevakendraName;
    }

    public void setExistingSevakendraName(String existingSevakendraName) {
        this.existingSevakendraName = existingSevakendraName;
    }

    public void setExistingSevakendraVillage(String existingSevakendraVillage) {
        this.existingSevakendraVillage = existingSevakendraVillage;
    }

    public String getTransferMessage() {
        return transferMessage;
    }

    public void setTransferMessage(String transferMessage) {
        this.transferMessage = transferMessage;
    }

    public String getTransferReason() {
        return transferReason;
    }

    public void setTransferReason(String transferReason) {
        this.transferReason = transferReason;
    }
}
