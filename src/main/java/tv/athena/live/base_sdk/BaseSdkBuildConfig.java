/*
 * Fixed build constants for this library module, marking a release build with debugging off and no
 * product flavor.
 */
package tv.athena.live.base_sdk;

public final class BaseSdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.athena.live.base_sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
