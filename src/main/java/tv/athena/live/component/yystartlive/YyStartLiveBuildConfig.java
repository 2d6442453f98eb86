/*
 * Compile-time constants for the YY start-live library build: release type, no flavor, debugging
 * off, version code 1 named 1.0.
 */
package tv.athena.live.component.yystartlive;

public final class YyStartLiveBuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "tv.athena.live.component.yystartlive";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";
}
