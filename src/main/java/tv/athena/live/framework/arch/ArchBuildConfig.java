/*
 * Compile-time constants for the arch framework library build: release type, no flavor, debugging
 * off, version code 1 named 1.0.
 */
package tv.athena.live.framework.arch;

public final class ArchBuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "tv.athena.live.framework.arch";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";
}
