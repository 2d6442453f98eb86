/*
 * Plain parameter holders with no behaviour: AppInfo for the manager's setup, DebugConfig for
 * debug entries keyed by int, and Params for the live engine.
 */
package com.bratevik.protocol;

import android.util.SparseArray;

/** Init parameters of ProtoMgrImpl. */
public class ProtoInit {
    public static class AppInfo {
        public byte[] appName;
        public byte[] appVersion;
        public byte[] routeData;
        public long appUid;
        public SparseArray<byte[]> extras = new SparseArray<>();
        public byte[] nativeLibPath;
        /**
         * Defaults to true unless the caller clears it, while debugMode and the numeric fields
         * start as false or zero.
         */
        public boolean keepAlive = true;
        public boolean debugMode;
        /** Log directory for SdkLog; null leaves logging to logcat only. */
        public String logConfig;
    }

    public static class DebugConfig {
        public int mode;
        public SparseArray<byte[]> entries = new SparseArray<>();
    }

    /** The live engine's init parameters. */
    public static class Params {
        public byte[] userToken;
        public byte[] appVersion;
        public byte[] logPath;
        public byte[] sdkKey;
        /**
         * Starts empty rather than null, as extras and entries above do, so callers can put into
         * it directly.
         */
        public SparseArray<byte[]> extraSettings = new SparseArray<>();
        public int reportEnv;
        public int ipStack;
    }
}
