/*
 * Holds the string keys for samiti, approver, KYC, appointment, designation and user flags. Each
 * constant's value is the camelCase key text, so any code using these constants reads and writes
 * one spelling of each key.
 */
package org.vellanor.omssantsang.database;

public class DatabaseKeys {

    public static final String KEY_PARENT_SAMITI_LOCATIONID = "parentSamitiLocationId";

    public static final String KEY_APPROVERSAMITIID = "approverSamitiId";
    public static final String KEY_APPROVERSAMITILOCID = "approverSamitiLocationId";
    /**
     * Constant names are upper-case but their values are not, so renaming a constant is harmless
     * while editing a value changes the key itself.
     */
    public static final String KEY_IS_INACTIVE_DONATION_FLAG= "isInactiveDonationFlag";
    public static final String KEY_KYCID= "kycId";
    public static final String KEY_ISCHILDDRILLABLE= "isChildDrillable";
    public static final String KEY_ISCHILDAPPOINTMENT= "isChildAppointment";
    public static final String KEY_ISDMSKYCREQ= "isDmsKycReq";
    public static final String KEY_ALLOWAPPOINTMENTTERMINATION= "allowAppointmentTermination";
    public static final String KEY_DESIGNATIONTYPE= "designationType";
    public static final String KEY_PADADHIKARIKARYAKSHETRAID= "padadhikariKaryakshetraId";
    public static final String KEY_USERSAMITIID= "userSamitiId";
    public static final String KEY_ISSHADOWUSER= "isShadowUser";
}
