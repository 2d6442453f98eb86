package com.yy.patch;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the YY diff-patch library (not served by any registry): kmk would merge a source APK
 * and a diff patch into the target APK and announce the result with a broadcast (action kmi,
 * result extra kmj, 0 = merged). The patch format is the vendor's own and no served package
 * applies it, so this stand-in merges nothing: it announces a failed merge (-1), after which the
 * update library falls back to downloading the full APK. The update server stand-in publishes
 * no diff packages, so no update job reaches it.
 */
public class YYPatchService {
    public static final String kmi = "com.yy.patch.action.MERGE_RESULT";
    public static final String kmj = "result";

    public static void kmk(Context context, String sourceApk, String targetApk, String patch) {
        if (context != null) {
            context.sendBroadcast(new Intent(kmi).setPackage(context.getPackageName()).putExtra(kmj, -1));
        }
    }
}
