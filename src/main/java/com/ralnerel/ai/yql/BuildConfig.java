package com.ralnerel.ai.yql;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ai.ralnerel.yql";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yunify";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0-beta M3";
  public static final boolean CAN_RESET_PASSWORD = false;
  public static final boolean LOG_DEBUG = false;
}
