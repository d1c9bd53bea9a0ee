package com.alsaren.datascienceusingr.programminglanguage;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alsaren.datascienceusingr.programminglanguage.free";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "free";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "2.4-free";

  public static final boolean IS_TOP_AD_VISIBLE = true;
  public static final boolean IS_BOTTOM_AD_VISIBLE = true;
  public static final boolean IS_INTER_VISIBLE = true;
}
