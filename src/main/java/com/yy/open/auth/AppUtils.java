package com.yy.open.auth;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {
    /** The app's version code; 0 when the package cannot be read. */
    public static int getAppVersionCode(Context context) {
        try {
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
