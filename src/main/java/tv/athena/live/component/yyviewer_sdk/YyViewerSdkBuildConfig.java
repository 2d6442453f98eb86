/*
 * Compile-time constants for the YY viewer SDK library build: release type, no flavor, debugging
 * off, version code -1, empty version name.
 */
package tv.athena.live.component.yyviewer_sdk;

public final class YyViewerSdkBuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "tv.athena.live.component.yyviewer_sdk";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = -1;

  public static final String VERSION_NAME = "";
}
