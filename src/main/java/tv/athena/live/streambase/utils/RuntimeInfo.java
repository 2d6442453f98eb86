/*
 * Collects device and app facts for reporting: total RAM, the current frequency of cpu0, the app
 * version name and package name, and a persistent unique id. The version and package names are
 * cached in static volatile fields after a successful lookup. The unique id is cached in memory
 * and also stored through SharedPrefsHelper in the "RuntimeKit" preferences file, so it survives
 * process restarts. Failed lookups return 0 or null instead of throwing.
 */
package tv.athena.live.streambase.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.bratevik.utils.CollectionUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

import tv.athena.live.streambase.log.Logger;

public final class RuntimeInfo {

    private static final String tag = "RuntimeKit";
    /**
     * Null until getUniqueId first runs; from then on it holds the id that was read from
     * preferences or newly generated.
     */
    private static volatile String uniqueId = null;

    private static volatile String appVersionName;
    private static volatile String appPackageName;

    private RuntimeInfo() {

    }

    /**
     * Returns ActivityManager.MemoryInfo.totalMem, which is in bytes. Any failure, including a
     * null context or a missing service, is logged and yields 0.
     */
    public static long getTotalRam(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memInfo);

            return memInfo.totalMem;
        } catch (Throwable e) {
            Logger.debug(tag, "getTotalRam failed!");
            return 0;
        }
    }

    /**
     * Reads the first line of the cpu0 scaling_cur_freq sysfs file and parses it as an int. A
     * missing file or non-numeric text returns 0.
     */
    public static int getCpuFrequency() {
        FileReader freader = null;
        BufferedReader breader = null;
        try {
            final String s = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";
            freader = new FileReader(s);
            breader = new BufferedReader(freader);
            final String line = breader.readLine();
            // An empty file gives a null line, and the NullPointerException from trim is caught,
            // so the method returns 0.
            return Integer.parseInt(line.trim());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Each reader is closed in its own try, so a failure while closing one still lets the
            // other close.
            if (freader != null) {
                try {
                    freader.close();
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
            }
            if (breader != null) {
                try {
                    breader.close();
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Reads the application's version name from the package manager.
     */
    public static String getAppVersionName(Context context) {
        // A cached name that CollectionUtils.isEmpty does not treat as empty is returned without
        // querying the package manager.
        if (!CollectionUtils.isEmpty(appVersionName)) {
            return appVersionName;
        }
        // If the lookup fails, the error is printed and the previous cached value, which may be
        // null, is returned unchanged.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = pi.versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return appVersionName;

    }

    public static String getAppPackageName(Context context) {
        if (!CollectionUtils.isEmpty(appPackageName)) {
            return appPackageName;
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appPackageName = pi.packageName;
        } catch (Throwable e) {
            // Unlike getAppVersionName, a failed lookup here resets the cache to null.
            appPackageName = null;
        }
        return appPackageName;

    }

    /**
     * Synchronized so that concurrent first calls cannot each generate and store a different UUID.
     * The order is: in-memory cache, then preferences, then generate and persist.
     */
    public static synchronized String getUniqueId(Context context) {
        if (uniqueId != null) {
            return uniqueId;
        }
        SharedPrefsHelper prefsHelper = new SharedPrefsHelper(context.getApplicationContext(), "RuntimeKit");

        // The reader's default is null, so a missing key leaves uniqueId null and triggers
        // generation below.
        prefsHelper.readValue(new SharedPrefsHelper.ValueReader() {
            @Override
            public boolean onValueRead(String value) {

                uniqueId = value;
                return true;
            }

            @Override
            public String getKey() {

                // The reader and the writer must use the same key string; otherwise the stored id
                // would never be found and a new one would be made on each process start.
                return "Unique ID";
            }

            @Override
            public String getDefaultValue() {

                return null;
            }

        });

        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            // SharedPrefsHelper stores the value with apply, so the disk write is asynchronous;
            // uniqueId already holds the id for this process.
            prefsHelper.writeValue(new SharedPrefsHelper.ValueWriter() {

                @Override
                public String getValue() {
                    return uniqueId;
                }

                @Override
                public String getKey() {
                    return "Unique ID";
                }

            });
        }

        return uniqueId;
    }

}
