/*
 * Holds one samiti's details alongside user-prefixed samiti and appointment values and the
 * padadhikari appointment shown for it, as mutable fields. Gson fills them from JSON, or the
 * Parcel constructor unpacks them. The Parcelable side is a fixed protocol: writeToParcel emits
 * every field in a set order, and the Parcel constructor reads them back in that same order, which
 * is how CREATOR rebuilds an instance when the object is unparcelled. Apart from the int
 * padadhikariDesignationSerialNoNew, all values are strings, including flags, dates and URLs, and
 * none is parsed or validated.
 */
package org.vellanor.omssantsang.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SamitiDetailsData implements Parcelable {
    /**
     * CREATOR must be a public static field with exactly this name, because the Android framework
     * looks it up reflectively to rebuild instances. If it is removed or renamed, reading this
     * type from a Parcel fails at runtime.
     */
    public static final Creator<SamitiDetailsData> CREATOR = new Creator<SamitiDetailsData>() {
        @Override
        public SamitiDetailsData createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes values from the parcel's current
            // read position. The parcel must therefore be positioned at the start of this object's
            // data.
            return new SamitiDetailsData(in);
        }

        @Override
        public SamitiDetailsData[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null. The framework
            // fills the slots afterwards, for example when a typed array of these objects is read.
            return new SamitiDetailsData[size];
        }
    };
    private String samitiId;
    private String samitiName;
    private String samitiKaryashetra;
    private String samitiTaluka;
    private String samitiDistrict;
    private String samitiPeeth;
    /**
     * The user-prefixed values are parcelled straight after samitiPeeth, in declaration order, up
     * to userAppointmentId.
     */
    private String userSamitiId;
    private String userSamitiName;
    private String userDesignationId;
    private String userSamitiLocationId;
    private String userAppointmentId;
    /**
     * Although declared here, this field is written and read near the end of the parcel, just
     * after allowReappointment. Only the order inside writeToParcel and the Parcel constructor
     * decides parcel position, never the order of declarations.
     */
    private String userSamitiLevelId;
    private String padadhikariAppointmentId;
    private String padadhikariJangananaId;
    /**
     * This is the only primitive field. It stays 0 rather than null when it is missing from JSON
     * or never set, and it travels with writeInt and readInt, so an unset value and a real 0 look
     * the same to readers.
     */
    private int padadhikariDesignationSerialNoNew;
    private String padadhikariName;
    private String padadhikariDesignation;
    private String padadhikariDesignationID;
    private String padadhikariAppointmentStatus;
    private String padadhikariPrevAppointmentId;
    private String padadhikariImageUrl;
    private String isReportSubmitted;
    private String padadhikariIDCardDownloadUrl;
    private String padadhikariIDCardViewUrl;

    @SerializedName("isDmsKycReq")
    private String isDmsKycReq;

    @SerializedName("allowAppointmentTermination")
    private String allowAppointmentTermination;

    @SerializedName("designationType")
    private String designationType;

    @SerializedName("isShadowUser")
    private String isShadowUser;

    @SerializedName("isChildAppointment")
    private String isChildAppointment;

    @SerializedName("padadhikariKaryakshetraId")
    private String padadhikariKaryakshetraId;

    /**
     * This string is held separately from the int padadhikariDesignationSerialNoNew. Neither is
     * derived from the other, so code that uses both must set both.
     */
    private String designationSerialNo;

    @SerializedName("parentSamitiLocationId")
    private String parentSamitiLocationId;

    private String padadhikariTerminationDate;

    private String isInactiveDonationFlag;

    private String userSamitiTypeId;

    private String isHalfTenureExp;

    private String samitiAddressId;

    @SerializedName("isChildDrillable")
    private String isChildDrillable;

    private String drillableMsg;

    private String childAddressBookId;

    private String padadhikariMobileNo;

    private String allowReappointment;

    private String childSamitiLocationId;

    /**
     * childParentAddressName is the last field both declared and written to the parcel.
     */
    private String childParentAddressName;

    public String getAllowReappointment() {
        return allowReappointment;
    }

    public void setAllowReappointment(String allowReappointment) {
        this.allowReappointment = allowReappointment;
    }

    public String getChildSamitiLocationId() {
        return childSamitiLocationId;
    }

    public void setChildSamitiLocationId(String childSamitiLocationId) {
        this.childSamitiLocationId = childSamitiLocationId;
    }

    public String getPadadhikariMobileNo() {
        return padadhikariMobileNo;
    }

    public void setPadadhikariMobileNo(String padadhikariMobileNo) {
        this.padadhikariMobileNo = padadhikariMobileNo;
    }

    public String getUserSamitiLevelId() {
        return userSamitiLevelId;
    }

    public void setUserSamitiLevelId(String userSamitiLevelId) {
        this.userSamitiLevelId = userSamitiLevelId;
    }

    public String getChildParentAddressName() {
        return childParentAddressName;
    }

    public void setChildParentAddressName(String childParentAddressName) {
        this.childParentAddressName = childParentAddressName;
    }

    public int getPadadhikariDesignationSerialNoNew() {
        return padadhikariDesignationSerialNoNew;
    }

    public void setPadadhikariDesignationSerialNoNew(int padadhikariDesignationSerialNoNew) {
        this.padadhikariDesignationSerialNoNew = padadhikariDesignationSerialNoNew;
    }

    public String getSamitiAddressId() {
        return samitiAddressId;
    }

    public void setSamitiAddressId(String samitiAddressId) {
        this.samitiAddressId = samitiAddressId;
    }

    /**
     * Returns the raw text, and any truth test on it is up to the caller. drillableMsg is a
     * separate field that this setter never touches, so the flag and its message can disagree.
     */
    public String getIsChildDrillable() {
        return isChildDrillable;
    }

    public void setIsChildDrillable(String isChildDrillable) {
        this.isChildDrillable = isChildDrillable;
    }

    public String getChildAddressBookId() {
        return childAddressBookId;
    }

    public void setChildAddressBookId(String childAddressBookId) {
        this.childAddressBookId = childAddressBookId;
    }

    public String getDrillableMsg() {
        return drillableMsg;
    }

    public void setDrillableMsg(String drillableMsg) {
        this.drillableMsg = drillableMsg;
    }

    /**
     * Reads the parcel in exactly the order writeToParcel writes it: 39 strings, then one int,
     * then 4 strings. A Parcel carries no field names, so each read simply takes the next value in
     * line. If a write is added, removed or moved without the same change here, every later field
     * shifts. For example, dropping the readString for samitiPeeth would put userSamitiId's data
     * into samitiPeeth and misread all 38 values after it.
     */
    public SamitiDetailsData(Parcel in) {
        samitiId = in.readString();
        samitiName = in.readString();
        samitiKaryashetra = in.readString();
        samitiTaluka = in.readString();
        samitiDistrict = in.readString();
        samitiPeeth = in.readString();
        userSamitiId = in.readString();
        userSamitiName = in.readString();
        userDesignationId = in.readString();
        userSamitiLocationId = in.readString();
        userAppointmentId = in.readString();
        padadhikariAppointmentId = in.readString();
        padadhikariJangananaId = in.readString();
        padadhikariName = in.readString();
        padadhikariDesignation = in.readString();
        padadhikariDesignationID = in.readString();
        padadhikariAppointmentStatus = in.readString();
        padadhikariPrevAppointmentId = in.readString();
        padadhikariImageUrl = in.readString();
        isReportSubmitted = in.readString();
        padadhikariIDCardDownloadUrl = in.readString();
        padadhikariIDCardViewUrl = in.readString();
        isDmsKycReq = in.readString();
        allowAppointmentTermination = in.readString();
        designationType = in.readString();
        isShadowUser = in.readString();
        isChildAppointment = in.readString();
        padadhikariKaryakshetraId = in.readString();
        designationSerialNo = in.readString();
        parentSamitiLocationId = in.readString();
        padadhikariTerminationDate = in.readString();
        isInactiveDonationFlag = in.readString();
        samitiAddressId = in.readString();
        isChildDrillable = in.readString();
        drillableMsg = in.readString();
        childAddressBookId = in.readString();
        padadhikariMobileNo = in.readString();
        allowReappointment = in.readString();
        userSamitiLevelId = in.readString();
        // This single readInt is the 40th value. It must stay between the reads of
        // userSamitiLevelId and userSamitiTypeId to line up with writeInt, otherwise the remaining
        // four strings would be read from the wrong positions.
        padadhikariDesignationSerialNoNew = in.readInt();
        userSamitiTypeId = in.readString();
        isHalfTenureExp = in.readString();
        childSamitiLocationId = in.readString();
        childParentAddressName = in.readString();
    }

    /**
     * Leaves every String null and the int at 0. Gson can use this constructor to create an
     * instance before it sets fields from JSON, and keys missing from the JSON keep these
     * defaults.
     */
    public SamitiDetailsData() {

    }


    public String getPadadhikariIDCardDownloadUrl() {
        return padadhikariIDCardDownloadUrl;
    }

    public void setPadadhikariIDCardDownloadUrl(String padadhikariIDCardDownloadUrl) {
        this.padadhikariIDCardDownloadUrl = padadhikariIDCardDownloadUrl;
    }

    public String getPadadhikariIDCardViewUrl() {
        return padadhikariIDCardViewUrl;
    }

    public void setPadadhikariIDCardViewUrl(String padadhikariIDCardViewUrl) {
        this.padadhikariIDCardViewUrl = padadhikariIDCardViewUrl;
    }

    public String getIsDmsKycReq() {
        return isDmsKycReq;
    }

    public void setIsDmsKycReq(String isDmsKycReq) {
        this.isDmsKycReq = isDmsKycReq;
    }

    public String getDesignationSerialNo() {
        return designationSerialNo;
    }

    public void setDesignationSerialNo(String designationSerialNo) {
        this.designationSerialNo = designationSerialNo;
    }

    public String getIsReportSubmitted() {
        return isReportSubmitted;
    }

    public void setIsReportSubmitted(String isReportSubmitted) {
        this.isReportSubmitted = isReportSubmitted;
    }

    public String getPadadhikariImageUrl() {
        return padadhikariImageUrl;
    }

    public void setPadadhikariImageUrl(String padadhikariImageUrl) {
        this.padadhikariImageUrl = padadhikariImageUrl;
    }

    public String getPadadhikariAppointmentStatus() {
        return padadhikariAppointmentStatus;
    }

    public void setPadadhikariAppointmentStatus(String padadhikariAppointmentStatus) {
        this.padadhikariAppointmentStatus = padadhikariAppointmentStatus;
    }

    public String getPadadhikariPrevAppointmentId() {
        return padadhikariPrevAppointmentId;
    }

    public void setPadadhikariPrevAppointmentId(String padadhikariPrevAppointmentId) {
        this.padadhikariPrevAppointmentId = padadhikariPrevAppointmentId;
    }

    public String getSamitiId() {
        return samitiId;
    }

    public void setSamitiId(String samitiId) {
        this.samitiId = samitiId;
    }

    public String getSamitiName() {
        return samitiName;
    }

    public void setSamitiName(String samitiName) {
        this.samitiName = samitiName;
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

    public String getUserSamitiId() {
        return userSamitiId;
    }

    public void setUserSamitiId(String userSamitiId) {
        this.userSamitiId = userSamitiId;
    }

    public String getUserSamitiName() {
        return userSamitiName;
    }

    public void setUserSamitiName(String userSamitiName) {
        this.userSamitiName = userSamitiName;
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

    public String getUserAppointmentId() {
        return userAppointmentId;
    }

    public void setUserAppointmentId(String userAppointmentId) {
        this.userAppointmentId = userAppointmentId;
    }

    public String getPadadhikariAppointmentId() {
        return padadhikariAppointmentId;
    }

    public void setPadadhikariAppointmentId(String padadhikariAppointmentId) {
        this.padadhikariAppointmentId = padadhikariAppointmentId;
    }

    public String getPadadhikariJangananaId() {
        return padadhikariJangananaId;
    }

    public void setPadadhikariJangananaId(String padadhikariJangananaId) {
        this.padadhikariJangananaId = padadhikariJangananaId;
    }

    public String getPadadhikariName() {
        return padadhikariName;
    }

    public void setPadadhikariName(String padadhikariName) {
        this.padadhikariName = padadhikariName;
    }

    public String getPadadhikariDesignation() {
        return padadhikariDesignation;
    }

    public void setPadadhikariDesignation(String padadhikariDesignation) {
        this.padadhikariDesignation = padadhikariDesignation;
    }

    public String getPadadhikariDesignationID() {
        return padadhikariDesignationID;
    }

    public void setPadadhikariDesignationID(String padadhikariDesignationID) {
        this.padadhikariDesignationID = padadhikariDesignationID;
    }

    public String getAllowAppointmentTermination() {
        return allowAppointmentTermination;
    }

    public void setAllowAppointmentTermination(String allowAppointmentTermination) {
        this.allowAppointmentTermination = allowAppointmentTermination;
    }

    public String getDesignationType() {
        return designationType;
    }

    public void setDesignationType(String designationType) {
        this.designationType = designationType;
    }

    public String getIsShadowUser() {
        return isShadowUser;
    }

    public void setIsShadowUser(String isShadowUser) {
        this.isShadowUser = isShadowUser;
    }

    public String getIsChildAppointment() {
        return isChildAppointment;
    }

    public void setIsChildAppointment(String isChildAppointment) {
        this.isChildAppointment = isChildAppointment;
    }

    public String getPadadhikariKaryakshetraId() {
        return padadhikariKaryakshetraId;
    }

    public void setPadadhikariKaryakshetraId(String padadhikariKaryakshetraId) {
        this.padadhikariKaryakshetraId = padadhikariKaryakshetraId;
    }

    public String getParentSamitiLocationId() {
        return parentSamitiLocationId;
    }

    public void setParentSamitiLocationId(String parentSamitiLocationId) {
        this.parentSamitiLocationId = parentSamitiLocationId;
    }

    public String getPadadhikariTerminationDate() {
        return padadhikariTerminationDate;
    }

    public void setPadadhikariTerminationDate(String padadhikariTerminationDate) {
        this.padadhikariTerminationDate = padadhikariTerminationDate;
    }

    public String getIsInactiveDonationFlag() {
        return isInactiveDonationFlag;
    }

    public void setIsInactiveDonationFlag(String isInactiveDonationFlag) {
        this.isInactiveDonationFlag = isInactiveDonationFlag;
    }

    public String getUserSamitiTypeId() {
        return userSamitiTypeId;
    }

    public void setUserSamitiTypeId(String userSamitiTypeId) {
        this.userSamitiTypeId = userSamitiTypeId;
    }

    public String getIsHalfTenureExp() {
        return isHalfTenureExp;
    }

    public void setIsHalfTenureExp(String isHalfTenureExp) {
        this.isHalfTenureExp = isHalfTenureExp;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no parcelled value is a file descriptor, so the
        // CONTENTS_FILE_DESCRIPTOR bit is not needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order below is the parcel's wire format: 39 strings, the int as the 40th
        // value, then 4 strings. The Parcel constructor must mirror this list entry for entry.
        parcel.writeString(samitiId);
        parcel.writeString(samitiName);
        parcel.writeString(samitiKaryashetra);
        parcel.writeString(samitiTaluka);
        parcel.writeString(samitiDistrict);
        parcel.writeString(samitiPeeth);
        parcel.writeString(userSamitiId);
        parcel.writeString(userSamitiName);
        parcel.writeString(userDesignationId);
        parcel.writeString(userSamitiLocationId);
        parcel.writeString(userAppointmentId);
        parcel.writeString(padadhikariAppointmentId);
        parcel.writeString(padadhikariJangananaId);
        parcel.writeString(padadhikariName);
        parcel.writeString(padadhikariDesignation);
        parcel.writeString(padadhikariDesignationID);
        parcel.writeString(padadhikariAppointmentStatus);
        parcel.writeString(padadhikariPrevAppointmentId);
        parcel.writeString(padadhikariImageUrl);
        parcel.writeString(isReportSubmitted);
        parcel.writeString(padadhikariIDCardDownloadUrl);
        parcel.writeString(padadhikariIDCardViewUrl);
        parcel.writeString(isDmsKycReq);
        parcel.writeString(allowAppointmentTermination);
        parcel.writeString(designationType);
        parcel.writeString(isShadowUser);
        parcel.writeString(isChildAppointment);
        parcel.writeString(padadhikariKaryakshetraId);
        parcel.writeString(designationSerialNo);
        parcel.writeString(parentSamitiLocationId);
        parcel.writeString(padadhikariTerminationDate);
        parcel.writeString(isInactiveDonationFlag);
        parcel.writeString(samitiAddressId);
        parcel.writeString(isChildDrillable);
        parcel.writeString(drillableMsg);
        parcel.writeString(childAddressBookId);
        parcel.writeString(padadhikariMobileNo);
        parcel.writeString(allowReappointment);
        parcel.writeString(userSamitiLevelId);
        // Written as a raw int, so a field that was never set arrives as 0, exactly like an
        // explicit 0.
        parcel.writeInt(padadhikariDesignationSerialNoNew);
        parcel.writeString(userSamitiTypeId);
        parcel.writeString(isHalfTenureExp);
        parcel.writeString(childSamitiLocationId);
        // This is the last value in the parcel. Appending any new field after this line, and after
        // its counterpart at the end of the Parcel constructor, keeps the positions of all earlier
        // values unchanged.
        parcel.writeString(childParentAddressName);
    }
}
