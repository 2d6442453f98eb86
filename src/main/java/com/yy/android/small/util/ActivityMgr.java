/*
 * Maps an activity name to the class name of a stub activity to launch in its place, and keeps
 * weak references to live activities. init records the host app's own activities, and
 * dequeueStubActivity returns those names unchanged; any other name is routed by launch mode.
 * Standard-mode activities share one stub, or a translucent variant chosen from their theme.
 * singleTop, singleTask and singleInstance each own four slots in one array, which
 * dequeueStubActivity fills and inqueueStubActivity clears by name. init must run before the first
 * standard-mode lookup, because the theme is resolved through the Context it stores.
 */
package com.yy.android.small.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Log;

import com.yy.small.pluginmanager.log.PluginLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 用于集中处理自定义的startActivity启动模式。
 */
public class ActivityMgr {

    private static final String TAG = "ActivityMgr";

    /** 整体包名 */
    private static final String PACKAGE_NAME = ActivityMgr.class.getPackage().getName();

    /** 宿主相关 */
    private HashSet<String> hostActivityClasses = new HashSet<>();

    /**
     * The holder class is initialized on the first instance() call, so one shared manager is
     * created lazily by the class loader.
     */
    private static class SingletonHolder {

        private static final ActivityMgr INSTANCE = new ActivityMgr();

    }

    public static ActivityMgr instance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Fills hostActivityClasses from the manifest's activity list. The context is stored even when
     * the package lookup fails, so standard-mode theme checks still work. In that case the host
     * set stays empty, and every name goes through the stub routing.
     */
    public void init(Context context) {
        mContext = context;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getpackageinfo error: " + e.getMessage());
            return;
        }
        ActivityInfo[] activityInfos = packageInfo.activities;
        if (activityInfos != null) {
            hostActivityClasses = new HashSet<>();
            for (ActivityInfo info : activityInfos) {
                hostActivityClasses.add(info.name);
            }
        }
    }

    /*
     * 获取一个闲置的 StubActivity
     */
    public String dequeueStubActivity(ActivityInfo info, Intent intent, String name) {
        if (isHostActivity(name)) {
            return name;
        }
        int launchMode = getLaunchMode(info, intent);
        return dequeueStubActivity(launchMode, info, name);
    }

    /*
     * 回收一个闲置的 StubActivity
     */
    public void inqueueStubActivity(ActivityInfo info, Intent intent, String name) {
        if (isHostActivity(name)) {
            return;
        }
        // Must derive the same launch mode as the matching dequeue call; otherwise the wrong slot
        // range is searched and the slot stays occupied.
        int launchMode = getLaunchMode(info, intent);

        inqueueStubActivity(launchMode, info, name);
    }


    // ====================================================
    // 记录每个StubActivity当前被哪个Activity占用

    private String[] mStubActivityQueue;

    /**
     * 每种启动模式的 StubActivity的数量
     */
    private static final int STUB_ACTIVITIES_COUNT = 4;

    /**
     * Standard启动模式的 StubActivity
     */
    private static final String STUB_ACTIVITY_PREFIX = PACKAGE_NAME + ".A";

    /**
     * Pooled names carry a launch-mode digit and a slot digit after the prefix (for example A10),
     * so this one-digit name does not collide with a slot name.
     */
    private static final String STUB_ACTIVITY_TRANSLUCENT = STUB_ACTIVITY_PREFIX + "1"; //透明主题

    private Context mContext;

    /**
     * Worked example for singleTask (2): the range starts at 4*(2-1)=4. If slots 4..7 hold [null,
     * "X", null, null], asking for "X" returns prefix+"21", while asking for "Y" claims slot 4 and
     * returns prefix+"20".
     */
    private String dequeueStubActivity(int launchMode, ActivityInfo info, String name) {
        if (launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
            Resources.Theme theme = mContext.getResources().newTheme();
            theme.applyStyle(info.getThemeResource(), true);
            TypedArray ta = theme.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
            boolean isTranslucent = ta.getBoolean(0, false);
            ta.recycle();
            return isTranslucent ? STUB_ACTIVITY_TRANSLUCENT : STUB_ACTIVITY_PREFIX;
        }

        // Allocated lazily with four slots for each of the three non-standard modes: singleTop at
        // 0-3, singleTask at 4-7 and singleInstance at 8-11.
        if (mStubActivityQueue == null) {
            mStubActivityQueue = new String[STUB_ACTIVITIES_COUNT * 3];
        }
        int first = STUB_ACTIVITIES_COUNT * (launchMode - 1);

        int index = -1;
        int idle = -1;
        // Scans the whole range so an existing entry for this name is found even when a free slot
        // comes before it. The first free slot is kept for a new claim.
        for (int i = 0; i < STUB_ACTIVITIES_COUNT; ++i) {
            String r = mStubActivityQueue[first + i];
            if (r == null) {
                // 空闲
                if (idle == -1) {
                    idle = i;
                }
            } else if (r.equals(name)) {
                index = i;
            }
        }
        if (index == -1) {
            if (idle != -1) {
                mStubActivityQueue[first + idle] = name;
            } else {
                PluginLog.error(TAG, "Launch mode " + launchMode + " is full");
                // When all four slots are held, the activity falls back to the shared standard
                // stub. A later inqueue for it finds no slot, so nothing is released.
                return dequeueStubActivity(ActivityInfo.LAUNCH_MULTIPLE, info, name);
            }

            // Here idle is the slot just claimed. A name already present keeps the index found by
            // the scan, so one name does not take two slots through this method.
            index = idle;
        }

        return STUB_ACTIVITY_PREFIX + launchMode + index;
    }

    /**
     * Clears only the first slot holding the name. Standard mode has no slots, and the array is
     * still null if no pooled activity was ever dequeued.
     */
    private void inqueueStubActivity(int launchMode, ActivityInfo info, String name) {
        if (launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
            return;
        }
        if (mStubActivityQueue == null) {
            return;
        }
        int first = STUB_ACTIVITIES_COUNT * (launchMode - 1);
        for (int i = 0; i < STUB_ACTIVITIES_COUNT; ++i) {
            String r = mStubActivityQueue[first + i];
            if (r != null && r.equals(name)) {
                mStubActivityQueue[first + i] = null;
                break;
            }
        }
    }

    /**
     * A standard activity started with FLAG_ACTIVITY_SINGLE_TOP is handled as singleTop, so it
     * takes a pooled slot instead of the shared stub. Other intent flags do not change the mode.
     */
    private int getLaunchMode(ActivityInfo info, Intent intent) {
        int launchMode = info.launchMode;
        if (info.launchMode == ActivityInfo.LAUNCH_MULTIPLE
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == Intent.FLAG_ACTIVITY_SINGLE_TOP) {
            launchMode = ActivityInfo.LAUNCH_SINGLE_TOP;
        }

        return launchMode;
    }

    private boolean isHostActivity(String name) {
        return hostActivityClasses != null && hostActivityClasses.contains(name);
    }

    /*
     * 第一个启动的activity的校验器
     */
    public interface FirstActivityMonitor {
        /**
         * 检查第一个启动的activity是否有效
         * @param firstActivityClsName 第一个启动的activity的名称
         */
        boolean checkIsFirstActivityValid(String firstActivityClsName);
    }

    /*
    记录被压入栈的Activity
     */
    private List<WeakReference<Activity>> activityList = new ArrayList<>();

    /**
     * Stores only a weak reference, so this list does not keep a destroyed activity reachable.
     */
    public void push2ActivityStack(Activity activity) {
        activityList.add(new WeakReference(activity));
    }

    /**
     * Matches by identity. Entries whose activity has already been collected fail the null check
     * and are left in the list.
     */
    public void popFromActivityStack(Activity activity) {
        for (int i = 0; i < activityList.size(); ++i) {
            WeakReference<Activity> wrf = activityList.get(i);
            if (wrf != null && wrf.get() != null && wrf.get() == activity) {
                activityList.remove(wrf);
            }
        }
    }

    /**
     * Returns the live list itself, not a copy, so callers see later pushes and pops.
     */
    public List<WeakReference<Activity>> getActivityList() {
        return activityList;
    }
}
