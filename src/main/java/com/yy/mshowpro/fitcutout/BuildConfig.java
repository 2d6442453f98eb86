package com.yy.mshowpro.fitcutout;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yy.mshowpro.fitcutout";
  /**
   * @deprecated 
   * Please use {@link #APPLICATION_ID} instead.
   */
  @Deprecated 
   public static final String LIBRARY_PACKAGE_NAME = "com.yy.mshowpro.fitcutout";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
