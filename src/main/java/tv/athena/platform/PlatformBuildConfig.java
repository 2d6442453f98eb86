/*
 * Release build constants for the platform package: debugging off, no flavor, version code 839 and
 * version name 2.1.17.
 */
package tv.athena.platform;

public final class PlatformBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.athena.platform";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 839;
  public static final String VERSION_NAME = "2.1.17";
}
