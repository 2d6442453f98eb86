package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;

/** Stand-in for the crash-report SDK (not served by any registry): the ANR listener type. */
public final class ANRDetector {
    private ANRDetector() {
    }

    public interface ANRListener {
        void onANRDetected(ActivityManager.ProcessErrorStateInfo info);
    }
}
