/*
 * Adds plugin APK code to an existing ClassLoader by reading its internal fields through
 * reflection and appending new entries, with one strategy class per platform range. For a batch on
 * API 14 and up, installPlugins builds each plugin's dex elements in a task run through
 * TaskRunner. It gathers the results in a shared list and appends them to the pathList's
 * dexElements in one call; below 14 it installs plugins one at a time. The batch tasks and
 * installPlugin choose between a dexopt output directory and a null one, based on DexOptService
 * state and VmUtil.isArt. The 14+ batch paths collect failures, so successful plugins are still
 * appended before the first failure is rethrown.
 */
package com.yy.android.small.util;

import android.os.Build;
import android.util.Log;

import com.yy.android.small.Small;
import com.yy.android.small.dexopt.DexOptService;
import com.yy.small.pluginmanager.TaskRunner;
import com.yy.small.pluginmanager.log.PluginLog;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * 在ClassLoader中加载插件的代码
 */
public class PluginDexLoader {

    private static final String TAG = "PluginDexLoader";

    // 记录已加载的插件信息
    public static class LoadedApk {
        /**
         * 插件id
         */
        public String id;

        /**
         * 插件的版本
         */
        public String version;

        /**
         * 插件完整的路径信息
         */
        public String path;

        /**
         * Application classname
         */
        public String applicationName;

        /**
         * Package name.
         */
        public String packageName;

        /**
         * Apk absolute path.
         */
        public File packagePath;

        /**
         * Native library absolute path.
         */
        public File libraryPath;

        /**
         * 插件是否不含资源 */
        public boolean nonResources;
    }

    /**
     * 加载插件dex.
     * 已根据平台做适当兼容.
     *
     * @param parent 父ClassLoader
     * @param loadedPlugins 插件信息
     * @throws Exception 可能抛出的异常
     */
    public static void installPlugins(ClassLoader parent, Collection<LoadedApk> loadedPlugins) throws Exception {
        // Each branch reads only path, id and version from every LoadedApk, here and in the V
        // classes.
        if (Build.VERSION.SDK_INT >= 23) {
            // 6.0
            V23.install(parent, loadedPlugins);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // 4.4
            V19.install(parent, loadedPlugins);
        } else if (Build.VERSION.SDK_INT >= 14) {
            // 4.0
            V14.install(parent, loadedPlugins);
        } else {
            // 4.0以下 一个一个安装
            for (LoadedApk loadedPlugin : loadedPlugins) {
                // 获取apk的绝对路径
                final File plugin = new File(loadedPlugin.path);
                // Plugins are installed in sequence here, so the first exception stops the loop
                // and later plugins are not loaded.
                installPlugin(parent, loadedPlugin.id, loadedPlugin.version, plugin);
            }
        }
    }

    /**
     * Loads one plugin file. The directory from DexOptService.optDir is used when DexOptService
     * reports this id and version as already optimized, or when the runtime is not ART. Otherwise
     * the file is loaded with a null output directory and the load time is logged.
     */
    public static void installPlugin(ClassLoader parent, String id, String version, File src) throws Exception {
        Log.w(TAG,"installPlugin src = " + src.getAbsolutePath());
        File dest;
        if (DexOptService.isDexOpted(Small.getContext(), id, version) || !VmUtil.isArt()) {
            PluginLog.info(TAG, "use optdex");
            dest = new File(DexOptService.optDir(Small.getContext(), id, version));
            install(parent, src, dest);
        } else {
            dest = null;
            long begin = System.currentTimeMillis();
            install(parent, src, dest);
            PluginLog.info(TAG, "no use optdex: take time %d", System.currentTimeMillis() - begin);
            // Called only after install returns, so a failed install requests no optimization for
            // this id and version.
            DexOptService.start(Small.getContext(), id, version, src.getAbsolutePath());
        }
        PluginLog.info(TAG, "installPlugin finished src = " + src.getAbsolutePath());
    }

    /**
     * 安装插件dex
     * @param parent ClassLoader的子类
     * @param src 目标dex文件
     * @param dest dex优化输出目录
     * @throws Exception
     */
    public static void install(ClassLoader parent, File src, File dest) throws Exception {
        // Uses the same API ranges as installPlugins. Below 14, dest is ignored, because V4
        // derives its own output path from the source path.
        if (Build.VERSION.SDK_INT >= 23) {
            // 6.0
            V23.install(parent, src, dest);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // 4.4
            V19.install(parent, src, dest);
        } else if (Build.VERSION.SDK_INT >= 14) {
            // 4.0
            V14.install(parent, src, dest);
        } else {
            // 4.0以下
            V4.install(parent, src);
        }
    }

    /**
     * 通过反射将额外的元素追加到实例的数组字段末尾
     */
    private static void expandFieldArray(Object instance, String fieldName,
            Object[] extraElements) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        // The read, copy and write below are locked on the class, so two concurrent appends to the
        // same field cannot both read the old array and drop each other's entries.
        synchronized (PluginDexLoader.class) {
            Field jlrField = ReflectAccelerator.findField(instance, fieldName);
            Object[] original = (Object[]) jlrField.get(instance);
            // The new array keeps the original's element type so the reflective set accepts it.
            // With 3 existing and 2 extra entries, it has length 5 and the extras sit at indexes 3
            // and 4.
            Object[] combined = (Object[]) Array.newInstance(
                    original.getClass().getComponentType(), original.length + extraElements.length);

            System.arraycopy(original, 0, combined, 0, original.length);
            System.arraycopy(extraElements, 0, combined, original.length, extraElements.length);

            // The field is replaced with a new array rather than modified in place. Existing
            // entries keep their positions ahead of the appended ones.
            jlrField.set(instance, combined);
        }
    }

    /**
     * Tasks may record failures at the same time, so adds are serialized on the list itself.
     */
    private static void record(List<Throwable> failures, Throwable e) {
        synchronized (failures) {
            failures.add(e);
        }
    }

    private static final class V4 {

        /**
         * Pre-API-14 loaders keep a colon-separated path string plus four parallel arrays. One
         * entry is appended to each array so that a given index refers to the same file in all of
         * them.
         */
        private static void install(ClassLoader loader, File dex) throws IllegalArgumentException,
                IllegalAccessException,
                NoSuchFieldException, IOException {
            Field pathField = ReflectAccelerator.findField(loader, "path");

            StringBuilder path = new StringBuilder((String) pathField.get(loader));
            String[] dexPaths = new String[1];
            File[] files = new File[1];
            ZipFile[] zips = new ZipFile[1];
            DexFile[] dexs = new DexFile[1];

            String dexPath = dex.getAbsolutePath();
            path.append(':').append(dexPath);

            dexPaths[0] = dexPath;
            files[0] = dex;
            zips[0] = new ZipFile(dex);
            String optimizedPath;
            // The optimized file sits beside the source with "opt.dex" appended, so /data/p.apk
            // becomes /data/p.apkopt.dex.
            optimizedPath = dexPath + "opt.dex";
            try {
                dexs[0] = DexFile.loadDex(dexPath, optimizedPath, 0);
            } catch (IOException e) {
                // Closes the zip opened above before rethrowing, so a failed load leaves no open
                // file. None of the loader's fields has been changed at this point.
                zips[0].close();
                throw e;
            }

            // The loader's fields change only after the dex has loaded successfully.
            pathField.set(loader, path.toString());
            expandFieldArray(loader, "mPaths", dexPaths);
            expandFieldArray(loader, "mFiles", files);
            expandFieldArray(loader, "mZips", zips);
            expandFieldArray(loader, "mDexs", dexs);
        }
    }

    private static final class V14 {

        /**
         * Looked up once and reused by later batch calls. It is set on the calling thread before
         * any task is created.
         */
        static Method sMakeElementsMethod;

        private static void install(ClassLoader parent, Collection<LoadedApk> loadedPlugins)
                throws IllegalArgumentException,
                IllegalAccessException,
                NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException, IOException {
            // A null or empty batch returns before any reflection, leaving the loader untouched.
            if (loadedPlugins == null || loadedPlugins.isEmpty()) {
                return;
            }
            // The object in the loader's pathList field holds the dexElements array that this
            // batch extends.
            Object dexPathList = ReflectAccelerator.findField(parent, "pathList").get(parent);

            final List<Object> allDexElements = new ArrayList<>();
            final List<Throwable> failures = new ArrayList<>();
            if (sMakeElementsMethod == null) {
                sMakeElementsMethod = ReflectAccelerator
                        .findMethod(dexPathList, "makeDexElements", ArrayList.class, File.class);
            }
            List<Runnable> tasks = new ArrayList<>();
            for (final LoadedApk apk : loadedPlugins) {
                // One task per plugin. Each task builds its elements on its own and writes shared
                // results only through the two locked lists.
                tasks.add(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<File> dexes = new ArrayList<>();
                            File dex = new File(apk.path);
                            dexes.add(dex);

                            File dest;
                            // Same directory choice as installPlugin. On ART without an optimized
                            // copy, however, optimization is requested before this plugin's
                            // elements are built, not after.
                            if (DexOptService.isDexOpted(Small.getContext(), apk.id, apk.version) || !VmUtil.isArt()) {
                                PluginLog.info(TAG, "use optdex: %s", dex.getPath());
                                dest = new File(DexOptService.optDir(Small.getContext(), apk.id, apk.version));
                            } else {
                                PluginLog.info(TAG, "no use optdex: %s", dex.getPath());
                                dest = null;
                                DexOptService.start(Small.getContext(), apk.id, apk.version, apk.path);
                            }

                            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
                            long begin = System.currentTimeMillis();
                            // Elements are built from the shared path list but not yet installed.
                            // Nothing becomes visible to the loader until the single append after
                            // all tasks.
                            Object[] dexElements = (Object[]) sMakeElementsMethod.invoke(dexPathList, dexes, dest);
                            if (dexElements != null) {
                                // 保存installed dexelements实例
                                synchronized (allDexElements) {
                                    Collections.addAll(allDexElements, dexElements);
                                }
                            }
                            long take_time = System.currentTimeMillis() - begin;
                            PluginLog.info(TAG, "merge dex2 %s take time: %d", dex.getPath(), take_time);
                            if (suppressedExceptions.size() > 0) {
                                for (IOException e : suppressedExceptions) {
                                    PluginLog.warn(TAG, "Exception in makeDexElement " + e.toString());
                                }
                                throw suppressedExceptions.get(0);
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            record(failures, e);
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            record(failures, e);
                        } catch (IOException e) {
                            e.printStackTrace();
                            record(failures, e);
                        }
                    }
                });
            }
            // 异步merge
            TaskRunner taskRunner = new TaskRunner(tasks);
            taskRunner.runAllInPool();

            // One append for the whole batch after runAllInPool returns. Elements appear in the
            // order the tasks added them, which need not match the input order. Plugins whose
            // invoke failed add nothing, and the rest are still installed before a failure is
            // rethrown.
            if (allDexElements.size() > 0) {
                expandFieldArray(dexPathList, "dexElements", allDexElements.toArray());
            }
            // Only the first recorded failure is wrapped and thrown; the others are printed and
            // then dropped.
            if (!failures.isEmpty()) {
                throw new InvocationTargetException(failures.get(0));
            }
        }

        /**
         * Single-file path: looks up makeDexElements on every call instead of using the cached
         * method, and appends the result at once.
         */
        private static void install(ClassLoader loader, File dex, File optDir) throws
                IllegalArgumentException,
                IllegalAccessException, NoSuchFieldException, InvocationTargetException,
                NoSuchMethodException {
            Object dexPathList = ReflectAccelerator.findField(loader, "pathList").get(loader);
            ArrayList<File> dexes = new ArrayList<File>();
            dexes.add(dex);
            expandFieldArray(dexPathList, "dexElements", makeDexElements(dexPathList, dexes, optDir));
        }

        private static Object[] makeDexElements(
                Object dexPathList, ArrayList<File> files, File optimizedDirectory)
                throws IllegalAccessException, InvocationTargetException,
                NoSuchMethodException {
            Method makeDexElements = ReflectAccelerator.findMethod(dexPathList,
                    "makeDexElements", ArrayList.class, File.class);
            return (Object[]) makeDexElements.invoke(dexPathList, files, optimizedDirectory);
        }
    }

    private static final class V19 {

        /**
         * Cached like V14's method, but in the three-argument form that also takes a list to
         * collect suppressed IOExceptions.
         */
        static Method sMakeElementsMethod;

        private static void install(ClassLoader parent, Collection<LoadedApk> loadedPlugins) throws IllegalArgumentException,
                IllegalAccessException,
                NoSuchFieldException, InvocationTargetException, NoSuchMethodException, IOException {
            if (loadedPlugins == null || loadedPlugins.isEmpty()) {
                return;
            }
            Object dexPathList = ReflectAccelerator.findField(parent, "pathList").get(parent);

            final List<Object> allDexElements = new ArrayList<>();
            final List<Throwable> failures = new ArrayList<>();
            if (sMakeElementsMethod == null) {
                sMakeElementsMethod = ReflectAccelerator
                        .findMethod(dexPathList, "makeDexElements", ArrayList.class,
                        File.class, ArrayList.class);
            }
            List<Runnable> tasks = new ArrayList<>();
            for (final LoadedApk apk : loadedPlugins) {
                tasks.add(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<File> dexes = new ArrayList<>();
                            File dex = new File(apk.path);
                            dexes.add(dex);

                            File dest;
                            if (DexOptService.isDexOpted(Small.getContext(), apk.id, apk.version) || !VmUtil.isArt()) {
                                PluginLog.info(TAG, "use optdex: %s", dex.getPath());
                                dest = new File(DexOptService.optDir(Small.getContext(), apk.id, apk.version));
                            } else {
                                PluginLog.info(TAG, "no use optdex: %s", dex.getPath());
                                dest = null;
                                DexOptService.start(Small.getContext(), apk.id, apk.version, apk.path);
                            }

                            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
                            long begin = System.currentTimeMillis();
                            // The last argument collects load errors that the method reports
                            // without throwing. They are checked only after this plugin's elements
                            // have been queued for the merge.
                            Object[] dexElements = (Object[]) sMakeElementsMethod.invoke(dexPathList, dexes, dest, suppressedExceptions);
                            if (dexElements != null) {
                                // 保存installed dexelements实例
                                synchronized (allDexElements) {
                                    Collections.addAll(allDexElements, dexElements);
                                }
                            }
                            long take_time = System.currentTimeMillis() - begin;
                            PluginLog.info(TAG, "merge dex2 %s take time: %d", dex.getPath(), take_time);
                            if (suppressedExceptions.size() > 0) {
                                for (IOException e : suppressedExceptions) {
                                    PluginLog.warn(TAG, "Exception in makeDexElement " + e.toString());
                                }
                                // This throw is caught below and recorded. Elements already
                                // added for this plugin stay in the merge.
                                throw suppressedExceptions.get(0);
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            record(failures, e);
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            record(failures, e);
                        } catch (IOException e) {
                            e.printStackTrace();
                            record(failures, e);
                        }
                    }
                });
            }
            // 异步merge
            TaskRunner taskRunner = new TaskRunner(tasks);
            taskRunner.runAllInPool();

            // Appends everything gathered, including elements from plugins that reported
            // suppressed exceptions, then rethrows the first recorded failure.
            if (allDexElements.size() > 0) {
                expandFieldArray(dexPathList, "dexElements", allDexElements.toArray());
            }
            if (!failures.isEmpty()) {
                throw new InvocationTargetException(failures.get(0));
            }
        }

        private static void install(ClassLoader loader, File dex, File optDir) throws IllegalArgumentException, IllegalAccessException,
                NoSuchFieldException,
                InvocationTargetException, NoSuchMethodException, IOException {
            Object dexPathList = ReflectAccelerator.findField(loader, "pathList").get(loader);
            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
            ArrayList<File> dexes = new ArrayList<File>();
            dexes.add(dex);
            // The append happens before the suppressed exceptions are checked, so the plugin can
            // be installed and this call can still throw its first IOException.
            expandFieldArray(dexPathList, "dexElements", makeDexElements(dexPathList, dexes, optDir, suppressedExceptions));

            if (suppressedExceptions.size() > 0) {
                for (IOException e : suppressedExceptions) {
                    PluginLog.warn(TAG,"Exception in makeDexElement " + e.toString());
                }
                throw suppressedExceptions.get(0);
            }
        }

        private static Object[] makeDexElements(Object dexPathList, ArrayList<File> files, File optimizedDirectory,
                                                ArrayList<IOException> suppressedExceptions)
                throws IllegalAccessException, InvocationTargetException,
                NoSuchMethodException {
            Method makeDexElements = ReflectAccelerator.findMethod(dexPathList,
                    "makeDexElements", ArrayList.class, File.class, ArrayList.class);
            return (Object[]) makeDexElements.invoke(dexPathList, files, optimizedDirectory, suppressedExceptions);
        }
    }

    private static final class V23 {
        /**
         * Cached reflective handles, filled on the first batch install for the running API level:
         * only sMakeElementsMethod on 24 and up, or sLoadDexMethod with sElementConstructor on 23.
         */
        static Constructor<?> sElementConstructor;
        static Method sLoadDexMethod;
        static Method sMakeElementsMethod;

        private static void install(ClassLoader parent, Collection<LoadedApk> loadedPlugins) throws IllegalArgumentException, IllegalAccessException,
                NoSuchFieldException,
                InvocationTargetException, NoSuchMethodException, InstantiationException {
            if (loadedPlugins == null || loadedPlugins.isEmpty()) {
                return;
            }
            Object dexPathList = ReflectAccelerator.findField(parent, "pathList").get(parent);

            // Element类型
            Field dexElementsField = ReflectAccelerator.findField(dexPathList, "dexElements");
            // The platform's element class, taken from the field's declared array type. It is
            // needed only on API 23, to find its constructor.
            Class<?> elementType = dexElementsField.getType().getComponentType();

            final List<Object> allDexElements = new ArrayList<>();
            final List<Throwable> failures = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= 26) {
                if (sMakeElementsMethod == null) {
                    sMakeElementsMethod = ReflectAccelerator.findMethod(dexPathList, "makeDexElements",
                            List.class, File.class, List.class, ClassLoader.class);
                }
            } else if (Build.VERSION.SDK_INT >= 24) {
                if (sMakeElementsMethod == null) {
                    sMakeElementsMethod = ReflectAccelerator.findMethod(dexPathList, "makeElements",
                            List.class, File.class, List.class, boolean.class, ClassLoader.class);
                }
            } else if (sLoadDexMethod == null) {
                sLoadDexMethod = ReflectAccelerator.findMethod(dexPathList, "loadDexFile", File.class, File.class);
                sElementConstructor = elementType.getConstructor(File.class, boolean.class, File.class, DexFile.class);
            }

            List<Runnable> tasks = new ArrayList<>();
            for (final LoadedApk apk : loadedPlugins) {
                tasks.add(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<File> dexes = new ArrayList<>();
                            File dex = new File(apk.path);
                            dexes.add(dex);
                            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
                            long begin = System.currentTimeMillis();
                            File dest;
                            if (DexOptService.isDexOpted(Small.getContext(), apk.id, apk.version) || !VmUtil.isArt()) {
                                PluginLog.info(TAG, "use optdex: %s", dex.getPath());
                                dest = new File(DexOptService.optDir(Small.getContext(), apk.id, apk.version));
                            } else {
                                PluginLog.info(TAG, "no use optdex: %s", dex.getPath());
                                dest = null;
                                DexOptService.start(Small.getContext(), apk.id, apk.version, apk.path);
                            }
                            Object[] dexElements;
                            // Each branch must match the method cached above for the same API
                            // range, since the argument count and order differ. On 23 the dex is
                            // loaded through loadDexFile and wrapped in a single element.
                            if (Build.VERSION.SDK_INT >= 26) {
                                dexElements = (Object[]) sMakeElementsMethod.invoke(dexPathList, dexes,
                                        dest, suppressedExceptions, null);
                            } else if (Build.VERSION.SDK_INT >= 24) {
                                dexElements = (Object[]) sMakeElementsMethod.invoke(dexPathList, dexes,
                                        dest, suppressedExceptions, false, null);
                            } else {
                                Object dexFile = sLoadDexMethod.invoke(dexPathList, dex, dest);
                                dexElements = new Object[] { sElementConstructor.newInstance(new File(""), false, dex, dexFile) };
                            }
                            if (dexElements != null) {
                                // 保存installed dexelements实例
                                synchronized (allDexElements) {
                                    Collections.addAll(allDexElements, dexElements);
                                }
                            }
                            long take_time = System.currentTimeMillis() - begin;
                            PluginLog.info(TAG, "merge dex %s take time: %d", dex.getPath(), take_time);
                            // Unlike V14 and V19, the first suppressed exception is recorded
                            // without throwing, so this plugin's elements, already added above,
                            // are still merged.
                            if (suppressedExceptions.size() > 0) {
                                record(failures, suppressedExceptions.get(0));
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            record(failures, e);
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            record(failures, e);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                            record(failures, e);
                        }
                    }
                });
            }
            // 异步merge
            TaskRunner taskRunner = new TaskRunner(tasks);
            taskRunner.runAllInPool();

            if (allDexElements.size() > 0) {
                expandFieldArray(dexPathList, "dexElements", allDexElements.toArray());
            }
            if (!failures.isEmpty()) {
                throw new InvocationTargetException(failures.get(0));
            }
        }

        /**
         * Single-file path. On API 24 and up, a suppressed exception throws before the append, so
         * nothing is installed; V19's single install appends first.
         */
        private static void install(ClassLoader loader, File dex, File optDir) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException,
                InvocationTargetException, NoSuchMethodException, InstantiationException {
            Object dexPathList = ReflectAccelerator.findField(loader, "pathList").get(loader);

            // Element类型
            Field dexElementsField = ReflectAccelerator.findField(dexPathList, "dexElements");
            Class<?> elementType = dexElementsField.getType().getComponentType();
            Object[] dexElements;
            if (Build.VERSION.SDK_INT >= 26) {
                ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
                List<File> dexes = new ArrayList<>();
                dexes.add(dex);
                Method method = ReflectAccelerator.findMethod(dexPathList, "makeDexElements",
                        List.class, File.class, List.class, ClassLoader.class);
                dexElements = (Object[]) method.invoke(dexPathList, dexes, optDir, suppressedExceptions, null);
                if (suppressedExceptions.size() > 0) {
                    throw new InvocationTargetException(suppressedExceptions.get(0));
                }
            } else if (Build.VERSION.SDK_INT >= 24) {
                ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
                List<File> dexes = new ArrayList<>();
                dexes.add(dex);
                Method method = ReflectAccelerator.findMethod(dexPathList, "makeElements", List.class, File.class,
                        List.class, boolean.class, ClassLoader.class);
                dexElements = (Object[]) method.invoke(dexPathList, dexes, optDir, suppressedExceptions, false, null);
                if (suppressedExceptions.size() > 0) {
                    throw new InvocationTargetException(suppressedExceptions.get(0));
                }
            } else {
                // API 23 has no suppressed-exception list, so loadDexFile errors surface from
                // invoke instead.
                Method strategy = ReflectAccelerator.findMethod(dexPathList, "loadDexFile", File.class, File.class);
                Object dexFile = strategy.invoke(dexPathList, dex, optDir);
                Constructor<?> elementConstructor = elementType.getConstructor(File.class, boolean.class, File.class, DexFile.class);
                dexElements = new Object[] { elementConstructor.newInstance(new File(""), false, dex, dexFile) };
            }

            // One append for every branch, reached only when the branch above did not throw.
            expandFieldArray(dexPathList, "dexElements", dexElements);
        }
    }
}
