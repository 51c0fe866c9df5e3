/*
 * Holds app-wide constants: preference names, auth header names, service URLs, error codes and
 * preference keys. LOG_ENABLE and ERROR_CODE are mutable statics, so any code can change them and
 * every reader sees the latest value.
 */
package org.vellanor.omssantsang.utils;

public class Constants {

    public static final String Prefs = "Prefs";
    public static final String Authorization = "Authorization";
    public static final String SUPER_Authorization = "SUPER_Authorization";
    // "y": HttpRequest trusts only the app's own certificate (res/raw/oms)
    public static final String SSLPining = "y";
    public static final String AppUrl = "https://app.service.example/OMSMob/santsang/app";
    public static final String PRIVACY_POLICY_URL = "https://app.service.example/OMSMob/privacyPolicy";
    public static boolean LOG_ENABLE = false;

    /**
     * Starts at 0, a value that differs from every code below (1001 to 1004).
     */
    public static int ERROR_CODE = 0;
    public static final int IllegalArgumentException = 1001;
    public static final int Exception = 1002;
    public static final int SecurityException = 1003;
    public static final int IOException = 1004;

    /**
     * Each key's text equals its name. Changing a value changes the key it stores under, so
     * anything saved under the old text is no longer found through it.
     */
    public static final String isRegistrationCompleted = "isRegistrationCompleted";
    public static final String isTermsAccepted = "isTermsAccepted";
    public static final String userSamitiLocationId = "userSamitiLocationId";
    public static final String pravachanLanguage = "pravachanLanguage";
    public static final String post_registration_Pref_Janganana_ID = "post_registration_Pref_Janganana_ID";
    public static final String post_registration_Pref_MobileNo = "post_registration_Pref_MobileNo";
    public static final String post_registration_Pref_PhotoUrl = "post_registration_Pref_PhotoUrl";
    public static final String temp_Pref_Janganana_ID = "temp_Pref_Janganana_ID";
    public static final String temp_Pref_MobileNo = "temp_Pref_MobileNo";
    public static final String temp_Pref_Name = "temp_Pref_Name";
    public static final String temp_Pref_SevakendraId = "temp_Pref_SevakendraId";
    public static final String temp_Pref_SevakendraName = "temp_Pref_SevakendraName";
    public static final String temp_Pref_SevakendraVillage = "temp_Pref_SevakendraVillage";
    public static final String temp_Pref_SevakendraTalukaName = "temp_Pref_SevakendraTalukaName";
    public static final String temp_Pref_SevakendraJilhaName = "temp_Pref_SevakendraJilhaName";
    public static final String temp_Pref_SevakendraPeethName = "temp_Pref_SevakendraPeethName";
}
