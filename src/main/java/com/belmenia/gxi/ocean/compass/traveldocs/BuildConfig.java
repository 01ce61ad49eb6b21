package com.belmenia.gxi.ocean.compass.traveldocs;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.belmenia.gxi.ocean.compass.traveldocs";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.0.0.200213";

  public static final boolean MOCK = false;
}
