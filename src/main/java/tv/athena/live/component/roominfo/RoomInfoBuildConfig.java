/*
 * Compile-time constants for the room info library build: release type, no flavor, debugging off,
 * version code 1 named 1.0.
 */
package tv.athena.live.component.roominfo;

public final class RoomInfoBuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "tv.athena.live.component.roominfo";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";
}
