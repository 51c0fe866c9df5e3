/*
 * Defines JSON field names as public string constants that other code can use in place of literal
 * keys. Each value is the exact key text, so editing one changes the key read or written by every
 * user of that constant.
 */
package org.vellanor.omssantsang.controller;

public class JsonKeys {

	public static final String KEY_ISCHILDDRILLABLE = "isChildDrillable";

	public static final String KEY_ISCHILDAPPOINTMENT = "isChildAppointment";

	public static final String KEY_ALLOWAPPOINTMENTTERMINATION = "allowAppointmentTermination";

	public static final String KEY_ISSHADOWUSER = "isShadowUser";

	public static final String KEY_ISPENDINGAPPROVAL = "isPendingApproval";

	public static final String KEY_PADADHIKARIKARYAKSHETRAID = "padadhikariKaryakshetraId";

	public static final String KEY_PARENTSAMITILOCATIONID = "parentSamitiLocationId";

	public static final String KEY_APPROVERSAMITIID = "approverSamitiId";

	public static final String KEY_APPROVERSAMITILOCID = "approverSamitiLocationId";

	public static final String KEY_DESIGNATIONTYPE = "designationType";

	public static final String KEY_ISDMSKYCREQ = "isDmsKycReq";
	public static final String KEY_KYC_ID = "kycId";

}
