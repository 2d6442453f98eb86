/*
 * Release build constants for the sharebase_sdk package: debugging off, no flavor, version code -1
 * and an empty version name.
 */
package tv.athena.sharebase_sdk;

public final class ShareBaseSdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.athena.sharebase_sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
