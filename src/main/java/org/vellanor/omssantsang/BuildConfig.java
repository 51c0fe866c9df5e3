package org.vellanor.omssantsang;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 79;
  public static final String VERSION_NAME = "1.2.8";
  public static final boolean IS_PRODUCTION = true;
  public static final String ID_SERVER_URL = "https://idcard.example:14251/JNMSIDCard/";
  public static final String ID_BASIC_AUTH_USER = "sample_api_user";
  public static final boolean SHOW_DB = false;
  public static final String app_name = "Santsang";
  public static final String SERVER_URL_OMS = "https://oms.example/OMSMob/";
  public static final String APPLICATION_ID = "org.vellanor.omssantsang.uat.secure";
  public static final String BUILD_TYPE = "release";
  public static final String FILE_AUTHORITY = "org.vellanor.omssantsang.uat.secure.FileProvider";
  public static final String SERVER_URL = "https://oms.example/OMSMob/";
}
