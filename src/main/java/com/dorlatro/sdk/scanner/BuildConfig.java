package com.dorlatro.sdk.scanner;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dorlatro.sdk.scanner";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 101200;
    public static final String VERSION_NAME = "1.1.2";
    public static final String GIT_SHA = "5a56c26";
    public static final String BUILD_TIME = "2017-08-24T09:42Z";
}
