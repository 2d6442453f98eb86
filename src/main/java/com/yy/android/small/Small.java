/*
 * Static helpers for the plugin framework: getContext returns the Application held by
 * InjectsProviderHolder, and ensureFreeSpace logs the free bytes on the file system of the files
 * directory.
 */
package com.yy.android.small;

import android.app.Application;
import android.content.Context;
import android.os.StatFs;

import com.yy.android.smallx.injects.InjectsProviderHolder;
import com.yy.small.pluginmanager.log.PluginLog;

import java.io.File;

@Deprecated
public final class Small {
    private static final String TAG = "Small";

    private static final int WARNING_SPACE = 100 * 1024 * 1024;

    private static void ensureFreeSpace(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            StatFs stat = new StatFs(context.getFilesDir().getPath());
            // The cast to long before multiplying keeps the product from overflowing int; for
            // example, 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, beyond int range.
            long availableSize = (long) stat.getBlockSize() * stat.getAvailableBlocks();
            PluginLog.info(TAG, "availableSize :" + availableSize);
        }
    }

    public static Application getContext() {
        return InjectsProviderHolder.INSTANCE.getApplication();
    }
}
