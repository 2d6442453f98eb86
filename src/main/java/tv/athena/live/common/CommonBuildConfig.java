/*
 * Fixed build constants for the common module, marking a release build with debugging off, and
 * carrying the SDK version string and a suffixed full version name.
 */
package tv.athena.live.common;

public final class CommonBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.athena.live.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String SDK_VERSION = "2.4.6311";
  public static final String FULL_VERSION_NAME = "2.4.6311.ylk";
}
