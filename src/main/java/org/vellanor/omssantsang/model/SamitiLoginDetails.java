/*
 * Carries sixteen string fields describing a samiti login and lets an instance travel between
 * Android components inside a Parcel. writeToParcel writes the fields in one fixed sequence, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same sequence. The two
 * methods therefore form one contract and must change together. The remaining methods are plain
 * accessors that neither validate nor derive anything, and every field starts as null when the
 * no-argument constructor is used.
 */
package org.vellanor.omssantsang.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SamitiLoginDetails implements Parcelable {

    /**
     * All sixteen values are kept as Strings, including the ids, the due date and allowShareOtp,
     * so any numeric, boolean or date meaning is left to callers to parse.
     */
    private String samitiAddressBookName, dsgnName, dsgnType, samitiKaryashetra, samitiTaluka, samitiDistrict, samitiPeeth, samitiAddressId,
            userSamitiId, userDesignationId, userSamitiLocationId, allowShareOtp, levelId, sevakendraId, sevakendraDueDate, appointmentId;

    /**
     * Android looks up this public static CREATOR by name when it rebuilds the object from a
     * Parcel, so it must keep this exact name and these modifiers.
     */
    public static final Creator<SamitiLoginDetails> CREATOR = new Creator<SamitiLoginDetails>() {
        @Override
        public SamitiLoginDetails createFromParcel(Parcel in) {
            return new SamitiLoginDetails(in);
        }

        @Override
        public SamitiLoginDetails[] newArray(int size) {
            return new SamitiLoginDetails[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them, because a Parcel stores no
     * field names. Inserting or reordering one read shifts every later value; for example,
     * swapping the first two reads would put the dsgnName value into samitiAddressBookName. Null
     * strings survive the round trip because writeString records the null and readString returns
     * it.
     */
    public SamitiLoginDetails(Parcel in) {
        samitiAddressBookName = in.readString();
        dsgnName = in.readString();
        dsgnType = in.readString();
        samitiKaryashetra = in.readString();
        samitiTaluka = in.readString();
        samitiDistrict = in.readString();
        samitiPeeth = in.readString();
        samitiAddressId = in.readString();
        userSamitiId = in.readString();
        userDesignationId = in.readString();
        userSamitiLocationId = in.readString();
        allowShareOtp = in.readString();
        levelId = in.readString();
        sevakendraId = in.readString();
        sevakendraDueDate = in.readString();
        appointmentId = in.readString();
    }

    /**
     * Leaves every field null; callers fill the object through the setters.
     */
    public SamitiLoginDetails() {

    }

    /**
     * Any field added to the class must be written here and read at the same position in the
     * Parcel constructor, or it is silently lost when the object is parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(samitiAddressBookName);
        dest.writeString(dsgnName);
        dest.writeString(dsgnType);
        dest.writeString(samitiKaryashetra);
        dest.writeString(samitiTaluka);
        dest.writeString(samitiDistrict);
        dest.writeString(samitiPeeth);
        dest.writeString(samitiAddressId);
        dest.writeString(userSamitiId);
        dest.writeString(userDesignationId);
        dest.writeString(userSamitiLocationId);
        dest.writeString(allowShareOtp);
        dest.writeString(levelId);
        dest.writeString(sevakendraId);
        dest.writeString(sevakendraDueDate);
        dest.writeString(appointmentId);
    }

    public String getSamitiAddressBookName() {
        return samitiAddressBookName;
    }

    public void setSamitiAddressBookName(String samitiAddressBookName) {
        this.samitiAddressBookName = samitiAddressBookName;
    }

    public String getDsgnName() {
        return dsgnName;
    }

    public void setDsgnName(String dsgnName) {
        this.dsgnName = dsgnName;
    }

    public String getDsgnType() {
        return dsgnType;
    }

    public void setDsgnType(String dsgnType) {
        this.dsgnType = dsgnType;
    }

    public String getSamitiKaryashetra() {
        return samitiKaryashetra;
    }

    public void setSamitiKaryashetra(String samitiKaryashetra) {
        this.samitiKaryashetra = samitiKaryashetra;
    }

    public String getSamitiTaluka() {
        return samitiTaluka;
    }

    public void setSamitiTaluka(String samitiTaluka) {
        this.samitiTaluka = samitiTaluka;
    }

    public String getSamitiDistrict() {
        return samitiDistrict;
    }

    public void setSamitiDistrict(String samitiDistrict) {
        this.samitiDistrict = samitiDistrict;
    }

    public String getSamitiPeeth() {
        return samitiPeeth;
    }

    public void setSamitiPeeth(String samitiPeeth) {
        this.samitiPeeth = samitiPeeth;
    }

    public String getSamitiAddressId() {
        return samitiAddressId;
    }

    public void setSamitiAddressId(String samitiAddressId) {
        this.samitiAddressId = samitiAddressId;
    }

    public String getUserSamitiId() {
        return userSamitiId;
    }

    public void setUserSamitiId(String userSamitiId) {
        this.userSamitiId = userSamitiId;
    }

    public String getUserDesignationId() {
        return userDesignationId;
    }

    public void setUserDesignationId(String userDesignationId) {
        this.userDesignationId = userDesignationId;
    }

    public String getUserSamitiLocationId() {
        return userSamitiLocationId;
    }

    public void setUserSamitiLocationId(String userSamitiLocationId) {
        this.userSamitiLocationId = userSamitiLocationId;
    }

    public String getAllowShareOtp() {
        return allowShareOtp;
    }

    public void setAllowShareOtp(String allowShareOtp) {
        this.allowShareOtp = allowShareOtp;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getSevakendraId() {
        return sevakendraId;
    }

    public void setSevakendraId(String sevakendraId) {
        this.sevakendraId = sevakendraId;
    }

    public String getSevakendraDueDate() {
        return sevakendraDueDate;
    }

    public void setSevakendraDueDate(String sevakendraDueDate) {
        this.sevakendraDueDate = sevakendraDueDate;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors that Android would
     * need to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
