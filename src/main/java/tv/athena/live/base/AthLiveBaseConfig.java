/*
 * Fixed build constants for the base package: debugging off, a release build type, version code 1
 * and name 1.0.
 */
package tv.athena.live.base;

public final class AthLiveBaseConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "tv.athena.live.base";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

}
