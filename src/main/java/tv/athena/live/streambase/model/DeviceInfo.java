/*
 * Captures the app, device and SDK version strings once, at construction, for use in reports;
 * after that only cdnVersion changes. The build number comes from the package manager and falls
 * back to 0 when that lookup throws.
 */
package tv.athena.live.streambase.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import tv.athena.live.streambase.BuildInfo;
import tv.athena.live.streambase.utils.RuntimeInfo;

/**
 * The device and app versions that go into the SDK's reports; cdnVersion is set once the CDN
 * player engine is up.
 */
public class DeviceInfo {
    public final String appVersion;
    public final long buildNumber;
    public final String model = Build.MODEL;
    public final String osVersion = Build.VERSION.RELEASE;
    public final String manufacturer = Build.MANUFACTURER;
    public final String clientVersion;
    public final String sdkVersion = BuildInfo.VERSION_NAME;
    /**
     * Empty until the CDN player engine sets it; toString prints whatever it holds at that moment.
     */
    public String cdnVersion = "";

    public DeviceInfo(Context context) {
        appVersion = RuntimeInfo.getAppVersionName(context);
        // Stays 0 if any exception is thrown while reading the package info, so construction
        // itself never fails on that lookup.
        long build = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            build = info.getLongVersionCode();
        } catch (Exception ignored) {
        }
        buildNumber = build;
        // For app version "1.2.3" and version code 45 this gives "1.2.3_45"; when the lookup fails
        // it gives "1.2.3_0".
        clientVersion = appVersion + "_" + buildNumber;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" + manufacturer + " " + model + ", android " + osVersion + ", app " + clientVersion
                + ", sdk " + sdkVersion + ", cdn " + cdnVersion + "}";
    }
}
