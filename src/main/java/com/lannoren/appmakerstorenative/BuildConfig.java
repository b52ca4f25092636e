package com.lannoren.appmakerstorenative;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.apps.appSampleStore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appSampleStore";
  public static final int VERSION_CODE = 51;
  public static final String VERSION_NAME = "1.0";
  public static final String API_DOMAIN = "http://apps.appbuilder.example";
  public static final String AUTHORITY = "com.example.apps.appSampleStore.provider.data";
}
