package com.mcxiaoke.packer.helper;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Stand-in for the packer-ng channel reader (its helper under the SDK's own short name; no registry
 * serves it). fde reads the market channel that the packaging step writes into the APK: here the
 * "channel=NAME" entry of the APK's zip comment. It returns null when the APK holds none.
 */
public final class akg {
    private akg() {
    }

    public static String fde(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            if (comment == null) {
                return null;
            }
            for (String entry : comment.split("[\\s;]+")) {
                if (entry.startsWith("channel=")) {
                    return entry.substring("channel=".length());
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
