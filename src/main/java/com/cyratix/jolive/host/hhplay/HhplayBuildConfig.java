/*
 * Compile-time build constants for a non-debug release build with no flavor, version code -1 and
 * an empty version name; LIBRARY_PACKAGE_NAME repeats APPLICATION_ID.
 */
package com.cyratix.jolive.host.hhplay;

public final class HhplayBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyratix.jolive.host.hhplay";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.cyratix.jolive.host.hhplay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
