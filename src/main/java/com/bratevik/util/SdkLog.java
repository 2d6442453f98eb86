package com.bratevik.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log: logcat, and with a log directory set by init also the file sdk.log in it.
 */
public class SdkLog {
    private static volatile File logFile;

    /** logDir may be null or empty: then only logcat is used. */
    public static void init(String logDir) {
        if (logDir == null || logDir.isEmpty()) {
            logFile = null;
            return;
        }
        File dir = new File(logDir);
        dir.mkdirs();
        logFile = new File(dir, "sdk.log");
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        write("I", tag, msg);
    }

    public static void error(String tag, String format, Object... args) {
        String msg = args.length == 0 ? format : String.format(Locale.US, format, args);
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        File f = logFile;
        if (f == null) {
            return;
        }
        try (FileWriter w = new FileWriter(f, true)) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            w.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("SdkLog", "write failed: " + e);
        }
    }
}
