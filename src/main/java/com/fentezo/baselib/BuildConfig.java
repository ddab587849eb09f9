package com.fentezo.baselib;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.fentezo.baselib";
  @Deprecated
  public static final String APPLICATION_ID = "com.fentezo.baselib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String SERVER_HOST = "www.homeserver.example";
  public static final int SERVER_PORT = 17030;
  public static final int SERVER_DEFAULT_PORT = 17030;
  public static final int SERVER_SECURITY_PORT = 17070;
  public static final String APP_UPDATE_PATH = "smartlifev30/upgrade/android/znhy/phone_app/version.json";
  public static final String APP_UPDATE_HOST = "http://203.0.113.10:2234/g/";
}
