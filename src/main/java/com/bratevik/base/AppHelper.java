/*
 * Keeps a process-wide foreground/background flag for the app. start takes a first reading from
 * the process importance and then registers for activity lifecycle callbacks, after which started
 * and stopped activities keep the flag current; stop unregisters. The flag is static and volatile,
 * so getState can be called from any thread, and it falls back to a fresh reading while no value
 * has been set yet.
 */
package com.bratevik.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * Tracks whether the app is in the foreground (STATE_FOREGROUND) or not (STATE_BACKGROUND) for
 * the core's getAppState callback.
 */
public class AppHelper implements Application.ActivityLifecycleCallbacks {
    public static final int STATE_BACKGROUND = 0;
    public static final int STATE_FOREGROUND = 1;

    /**
     * A value of -1 means not yet known, and getState reads it lazily in that case.
     */
    private static volatile int state = -1;
    private final Context context;
    /**
     * Counts activities between onActivityStarted and onActivityStopped. With A and B started it
     * is 2; stopping A leaves 1 and the flag stays foreground, and stopping B reaches 0 and sets
     * background.
     */
    private int started;

    public AppHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        refresh(context);
        ((Application) context).registerActivityLifecycleCallbacks(this);
    }

    public void stop() {
        ((Application) context).unregisterActivityLifecycleCallbacks(this);
    }

    public static int getState(Context context) {
        if (state < 0) {
            refresh(context);
        }
        return state;
    }

    /** Reads the state from the process importance. */
    public static void refresh(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = am == null ? null : am.getRunningAppProcesses();
        int s = STATE_BACKGROUND;
        if (procs != null) {
            for (ActivityManager.RunningAppProcessInfo p : procs) {
                // Only the process named after the package counts, and only at foreground
                // importance; a missing manager or list leaves the state at background.
                if (p.processName.equals(context.getPackageName())
                        && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    s = STATE_FOREGROUND;
                }
            }
        }
        state = s;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        state = STATE_FOREGROUND;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started <= 0) {
            started = 0;
            state = STATE_BACKGROUND;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
