/*
 * Holds fixed build constants for this SDK package: a release build with debugging off, no flavor,
 * and version code -1.
 */
package tv.athena.live.thunderwrapper_sdk;

public final class SdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.athena.live.thunderwrapper_sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
