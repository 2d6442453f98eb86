/*
 * Compile-time build constants for a non-debug release build with no flavor, version code 1 and
 * version name "1.0"; LIBRARY_PACKAGE_NAME repeats APPLICATION_ID.
 */
package com.cyratix.jolive.host.share;

public final class ShareBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyratix.jolive.host.share";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.cyratix.jolive.host.share";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
