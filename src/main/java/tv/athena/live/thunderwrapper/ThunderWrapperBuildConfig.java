/*
 * Holds fixed build constants for this library: a release build with debugging off, no flavor, and
 * version code 1.
 */
package tv.athena.live.thunderwrapper;

public final class ThunderWrapperBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.athena.live.thunderwrapper";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.4.6311.ylk";
}
