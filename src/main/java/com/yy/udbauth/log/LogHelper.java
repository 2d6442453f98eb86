/*
 * Keeps error records as tab-separated lines. Each record always goes to logcat. It is also
 * appended to a private file once init has named that file. Before init, or when the write fails,
 * the record reaches logcat only.
 */
package com.yy.udbauth.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Keeps the UDB error records, one line each, in the file udb_errors.log of the auth directory. */
public class LogHelper {
    private static final LogHelper INSTANCE = new LogHelper();
    private File file;

    public static LogHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        file = new File(ctx.getDir("auth", Context.MODE_PRIVATE), "udb_errors.log");
    }

    /**
     * Synchronized, so records written at the same time do not interleave in the file.
     */
    public synchronized void logToDBWithDeviceError(int level, String imei, String appId, String uid,
                                                    String account, String ext, String info) {
        // A null field ends up in the line as the text null, because of string concatenation.
        String line = System.currentTimeMillis() + "\t" + level + "\t" + imei + "\t" + appId + "\t" + uid
                + "\t" + account + "\t" + ext + "\t" + info;
        Log.w("UDBAuth", line);
        if (file == null) return;
        // Opened in append mode and closed after each record, so earlier lines stay and each
        // record is flushed at once.
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(line + "\n");
        } catch (IOException e) {
            Log.w("UDBAuth", "log record not kept: " + e);
        }
    }
}
