package com.bratevik.misc;

import android.os.Environment;

import com.bratevik.util.SdkLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the developer's access-point override file, lines of "name,ip,port" (name signal, svc or
 * debug). Returns "" when the file is absent or unreadable.
 */
public class DebugConfigReader {
    public static final String FILE_NAME = "yysdk_debug_ap.txt";

    public static String read() {
        File file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
        if (!file.isFile()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException | SecurityException e) {
            SdkLog.info("YYSDK", "read debug config failed: " + e);
            return "";
        }
    }
}
