/*
 * Holds fixed build constants for the anchor SDK library; DEBUG is false because
 * Boolean.parseBoolean(null) returns false, and the version code is -1 with an empty name.
 */
package tv.athena.live.streamanagerchor_sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class StreamAnchorSdkBuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String LIBRARY_PACKAGE_NAME = "tv.athena.live.streamanagerchor_sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
