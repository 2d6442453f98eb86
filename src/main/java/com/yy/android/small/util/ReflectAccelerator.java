/*
 * Caches reflective handles in static fields shared by every caller. The Instrumentation and
 * handler accessors read fields that only init sets, so init must succeed first. lazyInit, which
 * mergeResources runs, resolves addAssetPath and seeds one ordered set of merged paths with the
 * host path. mergeResources extends that set and applies it to the application's Resources;
 * updateResource and resetResourcesAndTheme bring another context's Resources up to the same set.
 */
package com.yy.android.small.util;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.yy.small.pluginmanager.log.PluginLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reflection on the framework internals the plug-in framework hooks: the ActivityThread's
 * Instrumentation and handler, the asset paths of Resources, and a class loader's native library
 * folders.
 */
public final class ReflectAccelerator {

    private static final String TAG = "ReflectAccelerator";

    /** Activity.mInstrumentation, through which an Activity starts others. */
    public static Field sActivity_mInstrumentation;

    /**
     * The ActivityThread object returned by currentActivityThread; the accessors read and write
     * its fields.
     */
    private static Object sActivityThread;
    private static Field sActivityThread_mInstrumentation;
    private static Field sActivityThread_mH;
    /**
     * Handler.dispatchMessage consults this callback before handleMessage, so a callback set on
     * the ActivityThread's handler sees its messages first.
     */
    private static Field sHandler_mCallback;
    /**
     * Also marks whether lazyInit has run; it stays null after a failed lookup, so the next
     * lazyInit tries again.
     */
    private static Method sAssetManager_addAssetPath;
    /**
     * Resolved on the first execStartActivity call and reused afterwards.
     */
    private static Method sInstrumentation_execStartActivity;

    /** Every asset path merged so far, host first, in merge order. */
    private static final Set<String> sMergedPaths = Collections.synchronizedSet(new LinkedHashSet<String>());

    private ReflectAccelerator() {
    }

    /**
     * Finds the current ActivityThread and the fields the hooks write. False when any is missing.
     */
    public static boolean init(Application app) {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            sActivityThread = activityThread.getMethod("currentActivityThread").invoke(null);
            if (sActivityThread == null) {
                PluginLog.error(TAG, "no current ActivityThread");
                return false;
            }
            // findField searches the runtime class and its superclasses, so these resolve wherever
            // in the hierarchy the field is declared.
            sActivityThread_mInstrumentation = findField(sActivityThread, "mInstrumentation");
            sActivityThread_mH = findField(sActivityThread, "mH");
            sHandler_mCallback = Handler.class.getDeclaredField("mCallback");
            sHandler_mCallback.setAccessible(true);
            sActivity_mInstrumentation = Activity.class.getDeclaredField("mInstrumentation");
            sActivity_mInstrumentation.setAccessible(true);
            return true;
        } catch (Exception e) {
            PluginLog.errorWithThrowable(TAG, "init failed", e);
            return false;
        }
    }

    /**
     * Resolves what loading plug-ins needs and the start of the app does not; runs once.
     */
    public static synchronized void lazyInit(Application app) {
        if (sAssetManager_addAssetPath != null) {
            return;
        }
        try {
            sAssetManager_addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
            sAssetManager_addAssetPath.setAccessible(true);
            // The host's own apk goes in first and stays the set's first entry; updateResource
            // treats a set of one as nothing to add.
            sMergedPaths.add(app.getPackageResourcePath());
        } catch (NoSuchMethodException e) {
            PluginLog.errorWithThrowable(TAG, "lazyInit failed", e);
        }
    }

    /**
     * Requires a successful init; otherwise the field handle is null.
     */
    public static Instrumentation getHostInstrumentation() throws IllegalAccessException {
        return (Instrumentation) sActivityThread_mInstrumentation.get(sActivityThread);
    }

    public static void setHostInstrumentation(Instrumentation instrumentation) throws IllegalAccessException {
        sActivityThread_mInstrumentation.set(sActivityThread, instrumentation);
    }

    /**
     * Replaces whatever callback the handler had; null removes it.
     */
    public static void setActivityThreadHandlerCallback(Handler.Callback callback) throws IllegalAccessException {
        Handler handler = (Handler) sActivityThread_mH.get(sActivityThread);
        sHandler_mCallback.set(handler, callback);
    }

    public static Instrumentation.ActivityResult execStartActivity(Instrumentation instrumentation, Context who,
            IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options)
            throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        if (sInstrumentation_execStartActivity == null) {
            // Looked up with the exact seven-parameter signature, since getDeclaredMethod matches
            // declared parameter types only.
            sInstrumentation_execStartActivity = Instrumentation.class.getDeclaredMethod("execStartActivity",
                    Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class, Bundle.class);
            sInstrumentation_execStartActivity.setAccessible(true);
        }
        // An exception thrown by the invoked method arrives wrapped in InvocationTargetException.
        return (Instrumentation.ActivityResult) sInstrumentation_execStartActivity.invoke(instrumentation, who,
                contextThread, token, target, intent, requestCode, options);
    }

    public static Instrumentation.ActivityResult execStartActivity(Instrumentation instrumentation, Context who,
            IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode)
            throws InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        return execStartActivity(instrumentation, who, contextThread, token, target, intent, requestCode, null);
    }

    /**
     * Adds each path to the application's assets, so the host's Resources see the plug-ins' too.
     */
    public static void mergeResources(Application app, String[] paths) throws Exception {
        // Runs first so the host path leads the set before any plug-in path is added.
        lazyInit(app);
        Collections.addAll(sMergedPaths, paths);
        addMergedPaths(app.getResources());
    }

    /**
     * Gives the context's Resources every path merged so far; a context made before a merge
     * misses the newer ones.
     */
    public static void updateResource(Context context) {
        // Fewer than two paths means no plug-in path has been merged; e.g. the host plus one
        // plug-in makes two and proceeds.
        if (sMergedPaths.size() < 2) {
            return;
        }
        try {
            addMergedPaths(context.getResources());
        } catch (Exception e) {
            // Failures are logged and reported to statistics rather than thrown, so the caller
            // carries on.
            PluginLog.errorWithThrowable(TAG, "updateResource failed", e);
            StatisticsUtils.updateResourceFailure(context.getPackageName(), e.toString());
        }
    }

    public static void resetResourcesAndTheme(Activity activity, int themeRes) {
        updateResource(activity);
        try {
            // Clearing the cached theme makes setTheme build a new one from the updated Resources
            // rather than reuse the old theme.
            findField(activity, "mTheme").set(activity, null);
        } catch (Exception e) {
            PluginLog.errorWithThrowable(TAG, "reset theme failed", e);
        }
        activity.setTheme(themeRes);
    }

    private static void addMergedPaths(Resources resources) throws Exception {
        AssetManager assets = resources.getAssets();
        // Asset paths already loaded, so a repeat call adds only the missing ones.
        List<String> present = new ArrayList<>();
        for (ApkAssets apkAssets : assets.getApkAssets()) {
            present.add(apkAssets.getAssetPath());
        }
        boolean added = false;
        // A synchronizedSet must be locked by hand while iterating; the lock also keeps concurrent
        // merges out during the loop.
        synchronized (sMergedPaths) {
            for (String path : sMergedPaths) {
                // E.g. present [host, A] and merged [host, A, B] adds only B.
                if (!present.contains(path)) {
                    Object cookie = sAssetManager_addAssetPath.invoke(assets, path);
                    // addAssetPath returns cookie 0 when it cannot add the path; paths added
                    // before the failure stay added.
                    if (cookie instanceof Integer && (Integer) cookie == 0) {
                        throw new IllegalStateException("cannot add asset path " + path);
                    }
                    added = true;
                }
            }
        }
        if (added) {
            // Refreshes the Resources so they see the new assets; skipped when nothing was added.
            resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
        }
    }

    /**
     * Adds the folders to the native library search path of a BaseDexClassLoader, after the
     * existing ones, or before them when first is true.
     */
    @SuppressWarnings("unchecked")
    public static void expandNativeLibraryDirectories(ClassLoader loader, List<File> dirs, boolean first)
            throws Exception {
        Object pathList = findField(loader, "pathList").get(loader);
        Field dirsField = findField(pathList, "nativeLibraryDirectories");
        // Works on a copy and writes it back whole instead of editing the loader's list.
        List<File> libraryDirs = new ArrayList<>((List<File>) dirsField.get(pathList));
        // Removing first moves a listed folder rather than duplicating it: existing [a, b] with
        // dirs [b, c] gives [a, b, c], or [b, c, a] when first is true.
        libraryDirs.removeAll(dirs);
        libraryDirs.addAll(first ? 0 : libraryDirs.size(), dirs);
        dirsField.set(pathList, libraryDirs);
        List<File> all = new ArrayList<>(libraryDirs);
        // System folders go after the app folders in the list the elements are built from.
        all.addAll((List<File>) findField(pathList, "systemNativeLibraryDirectories").get(pathList));
        Method makePathElements = findMethod(pathList, "makePathElements", List.class);
        // makePathElements is static, hence the null receiver; rebuilding the elements from the
        // combined list makes the search order follow the new folder list.
        findField(pathList, "nativeLibraryPathElements").set(pathList, makePathElements.invoke(null, all));
    }

    /**
     * The field of that name in the object's class or the nearest superclass, made accessible.
     */
    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        // The nearest declaration wins, so a subclass field hides one of the same name higher up.
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    /**
     * Like findField but for a declared method whose parameter types match exactly; the nearest
     * declaration wins.
     */
    public static Method findMethod(Object instance, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException("Method " + name + " not found in " + instance.getClass());
    }
}
