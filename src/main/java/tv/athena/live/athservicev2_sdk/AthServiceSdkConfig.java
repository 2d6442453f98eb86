/*
 * Fixed build constants for the athservicev2_sdk package: debugging off, a release build type and
 * a version code of -1.
 */
package tv.athena.live.athservicev2_sdk;

public final class AthServiceSdkConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "tv.athena.live.athservicev2_sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";

}
