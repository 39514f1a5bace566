package com.zenrodor.huawei;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenrodor.huawei";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.zenrodor.huawei";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
