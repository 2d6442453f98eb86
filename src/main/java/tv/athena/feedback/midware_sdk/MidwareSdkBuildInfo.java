package tv.athena.feedback.midware_sdk;

/**
 * The build info of the project.
 *
 */
public final class MidwareSdkBuildInfo {
  // =================== Variant ======================

  /**
   * True if debug build. <br>
   */
  public static final boolean DEBUG = false;

  /**
   * The package name of the project. <br>
   */
  public static final String PACKAGE_NAME = "tv.athena.feedback.midware_sdk";

  /**
   * The build type: Release or Debug
   */
  public static final String BUILD_TYPE = "release";

  /**
   * Empty or multiple flavor.
   */
  public static final String FLAVOR = "";

  /**
   * The version code.
   */
  public static final int VERSION_CODE = -1;

  /**
   * The version name.
   */
  public static final String VERSION_NAME = "";

}
