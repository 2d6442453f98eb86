/*
 * Release build constants for the third-party HTTP package: debugging off, no flavor, version code
 * 469 and version name 1.8.23.
 */
package tv.athena.thirdparty.impl.http;

public final class ThirdpartyHttpBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.athena.thirdparty.impl.http";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 469;
  public static final String VERSION_NAME = "1.8.23";
}
