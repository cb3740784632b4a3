package com.example.administrator.mfxd;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.beetour";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dy";
  public static final int VERSION_CODE = 300002;
  public static final String VERSION_NAME = "3.1.1";
  public static final boolean IS_DY = true;
}
