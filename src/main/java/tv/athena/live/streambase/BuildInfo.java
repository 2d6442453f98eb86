/*
 * Holds fixed build constants for this package: debug flag, build type, flavor, version code and
 * name, a server host string and a config version.
 */
package tv.athena.live.streambase;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "tv.athena.live.streambase";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "2.4.6311.ylk";

    public static final String SERVER_HOST = "10.12.247.52" + ".jolive";
    public static final int CONFIG_VERSION = 1;
}
