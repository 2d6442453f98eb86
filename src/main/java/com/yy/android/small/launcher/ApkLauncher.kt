/*
 * Lets plug-in APKs run inside the host process by swapping the host's Instrumentation for a
 * delegating wrapper, then merging each plug-in's dex, resources and native library folders into
 * the host. preSetUp must run first. It stores the original Instrumentation in
 * sHostInstrumentation, and every wrapper method forwards to it with `!!`, so a call made before
 * then throws NullPointerException. loadPlugin turns a PluginInfo into a LoadedApk descriptor.
 * postSetUp takes that descriptor under a process-wide mutex and works in strict order: dex
 * install, then a resource merge on the main thread, then native library paths. The wrapper also
 * refreshes resources and tracks activities in ActivityMgr as they are created and destroyed.
 */
package com.yy.android.small.launcher

import android.app.Activity
import android.app.Application
import android.app.Instrumentation
import android.app.UiAutomation
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent

import com.yy.android.small.Small
import com.yy.android.small.internal.InstrumentationInternal
import com.yy.android.small.plugin.PluginParser
import com.yy.android.small.util.ActivityMgr
import com.yy.android.small.util.PluginDexLoader
import com.yy.android.small.util.ReflectAccelerator
import com.yy.android.small.util.StatisticsUtils
import com.yy.android.smallx.config.data.PluginInfo
import com.yy.small.analytics.HiidoStats
import com.yy.small.pluginmanager.log.PluginLog

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Apk 加载工具
 */
class ApkLauncher {
    /**
     * Runs its body only while no host Instrumentation has been captured. The host is read before
     * the wrapper is installed, because the wrapper forwards everything to it. Any exception is
     * printed and swallowed. If the install step fails after the read succeeded,
     * sHostInstrumentation stays set, so a later call will not retry.
     */
    fun preSetUp(application: Application) {
        if (sHostInstrumentation == null) {
            try {
                sHostInstrumentation = ReflectAccelerator.getHostInstrumentation()
                val wrapper = InstrumentationWrapper()
                ReflectAccelerator.setHostInstrumentation(wrapper)
                // The check goes by exact class name. A host that is a subclass or some other
                // replacement makes the wrapper the instance that callActivityOnCreate later
                // writes back into each activity.
                if (sHostInstrumentation?.javaClass?.name != "android.app.Instrumentation") {
                    sBundleInstrumentation = wrapper
                }

                // The callback returns false for every message, so the thread's own handler still
                // processes each one after it is observed.
                ReflectAccelerator.setActivityThreadHandlerCallback(ActivityThreadHandlerCallback())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // One plug-in at a time: the lock is held across the suspensions below.
    suspend fun postSetUp(apk: PluginDexLoader.LoadedApk) = sPostSetUpLock.withLock {
        // sRespathList is process-wide and only grows, so each call hands mergeResources every
        // path merged so far. Example: the host path is H; loading A gives [H, A], then loading B
        // gives [H, A, B]. Loading A again adds nothing and leaves tempApkList empty, but the
        // merge still runs with [H, A, B].
        val application = Small.getContext()

        val resPath: String = application.packageResourcePath
        if (!sRespathList.contains(resPath)) {
            sRespathList.add(resPath)
        }
        val apkList = listOf(apk)

        val tempApkList: MutableList<PluginDexLoader.LoadedApk> = ArrayList(apkList.size)

        for (loadedApk in apkList) {
            // Plug-ins without resources never join the merged path list, and they are not named
            // in resource-merge failure reports.
            if (loadedApk.nonResources) {
                // 不包含资源的，不需要加载资源
                continue
            }
            // A path already present is skipped, which keeps each path in the list once. It also
            // keeps tempApkList limited to plug-ins whose resources are new in this call.
            if (sRespathList.contains(loadedApk.path)) {
                continue
            }
            val path: String = loadedApk.path
            sRespathList.add(path)
            tempApkList.add(loadedApk)
        }

        // The array is taken before any coroutine starts, so the main-thread merge works on a
        // fixed copy rather than the shared list.
        val paths = sRespathList.toTypedArray<String>()

        val loader: ClassLoader = application.getClassLoader()

        // coroutineScope returns only after its child finishes. Dex install therefore completes
        // before the resource merge begins; the two blocks run one after the other, not in
        // parallel. The launch inherits the caller's dispatcher.
        coroutineScope {
            launch {
                val time = System.currentTimeMillis()
                try {
                    // All plug-ins are installed here, including resource-free ones. A failure is
                    // logged and recorded but not rethrown, so the resource and native library
                    // steps still run.
                    PluginDexLoader.installPlugins(loader, apkList)
                } catch (e: Exception) {
                    PluginLog.errorWithThrowable(TAG, "exception occurred when installing dex", e)
                    // This key carries no package name. The resource failure key below appends the
                    // package name directly, with no separator.
                    HiidoStats.putPendingPair(
                        "LOAD_PLUGIN_FAILURE",
                        "dex_install_failed",
                        Log.getStackTraceString(e)
                    )
                }
                PluginLog.info(
                    TAG,
                    "merge dex take time %d",
                    System.currentTimeMillis() - time
                )
            }
        }

        coroutineScope {
            // The merge runs on the main thread, and postSetUp stays suspended until it is done,
            // while still holding sPostSetUpLock.
            launch(Dispatchers.Main) {
                val time = System.currentTimeMillis()
                try {
                    ReflectAccelerator.mergeResources(application, paths)
                } catch (e: Exception) {
                    // One report is recorded for each plug-in whose path was newly added in this
                    // call. When tempApkList is empty, a failure leaves no report and is only
                    // timed.
                    for (item in tempApkList) {
                        HiidoStats.putPendingPair(
                            "LOAD_PLUGIN_FAILURE" + item.packageName,
                            "resources_merge_failed",
                            Log.getStackTraceString(e)
                        )
                    }
                }
                PluginLog.info(
                    TAG,
                    "merge resource take time: %d", System.currentTimeMillis() - time
                )
            }
        }

        val start = System.currentTimeMillis()

        val libs: MutableList<File> = ArrayList()
        // Only plug-ins for which loadPlugin resolved a library folder contribute one.
        for (loadedApk in apkList) {
            val temp = loadedApk.libraryPath
            if (temp != null) {
                libs.add(temp)
            }
        }
        if (libs.size > 0) {
            // This step runs in the caller's context after both scopes have finished, and only
            // when at least one folder exists.
            ReflectAccelerator.expandNativeLibraryDirectories(loader, libs, false)
        }
        PluginLog.info(TAG, "merge so22 take time : %d", System.currentTimeMillis() - start)
    }

    /**
     * Parses the APK and builds a descriptor without installing anything; the result is what
     * postSetUp consumes. It returns null when the parser yields nothing. The library folder is
     * resolved against the APK's parent directory. Example: /data/p/a/base.apk with
     * libraryDirectory "lib/arm64" gives /data/p/a/lib/arm64.
     */
    fun loadPlugin(plugin: PluginInfo): PluginDexLoader.LoadedApk? {
        val apkFile = plugin.apkFile
        PluginLog.info(TAG, " parse package %s ", apkFile)
        val parser = PluginParser.parsePackage(apkFile)
        if (null != parser) {
            val pkg = parser.packageInfo
            val packageName = plugin.packageName
            val loadedApk = PluginDexLoader.LoadedApk()
            loadedApk.id = plugin.id
            loadedApk.version = plugin.version
            loadedApk.packageName = packageName
            loadedApk.path = plugin.apkFile.path

            loadedApk.nonResources = parser.isNonResources
            // applicationName stays unset when the parsed package or its applicationInfo is
            // missing.
            if (null != pkg && null != pkg.applicationInfo) {
                loadedApk.applicationName = pkg.applicationInfo.className
            }
            loadedApk.packagePath = plugin.apkFile.parentFile
            val libraryDirectory = parser.libraryDirectory
            if (null != libraryDirectory) {
                loadedApk.libraryPath = File(loadedApk.packagePath, libraryDirectory)
            }
            return loadedApk
        }
        return null
    }

    /**
     * 包装宿主 Instrumentation，来监听Activity的生命周期
     */
    private class InstrumentationWrapper : Instrumentation(), InstrumentationInternal {
        /**
         * Forwards the start request to the host instance through ReflectAccelerator. A reflective
         * InvocationTargetException is unwrapped, so callers see the exception the host actually
         * threw.
         */
        @Throws(Throwable::class)
        override fun execStartActivity(
            who: Context, contextThread: IBinder,
            binder: IBinder?, activity: Activity?, intent: Intent, requestCode: Int,
            options: Bundle?
        ): ActivityResult? {
            try {
                return ReflectAccelerator.execStartActivity(
                    sHostInstrumentation, who,
                    contextThread, binder, activity, intent, requestCode, options
                )
            } catch (e: InvocationTargetException) {
                PluginLog.errorWithThrowable(TAG, "execStartActivity invoke error", e)
                throw causeOrSelf(e)
            }
        }

        // The platform has no six-argument form any more (android-all 15), so nothing calls this.
        @Throws(Throwable::class)
        fun execStartActivity(
            who: Context, contextThread: IBinder,
            binder: IBinder?, activity: Activity?, intent: Intent, requestCode: Int
        ): ActivityResult? {
            // Same forwarding and unwrapping as the seven-argument form, but without the options
            // bundle.
            try {
                return ReflectAccelerator.execStartActivity(
                    sHostInstrumentation, who,
                    contextThread, binder, activity, intent, requestCode
                )
            } catch (e: InvocationTargetException) {
                PluginLog.errorWithThrowable(TAG, "execStartActivity invoke error", e)
                throw causeOrSelf(e)
            }
        }

        /**
         * Falls back to the wrapper exception itself when it carries no cause, so a Throwable is
         * always thrown.
         */
        private fun causeOrSelf(e: InvocationTargetException): Throwable {
            val cause = e.cause
            return cause ?: e
        }

        @Throws(
            InstantiationException::class,
            IllegalAccessException::class
        )
        /**
         * This overload builds the activity through the wrapper's own base Instrumentation, not
         * the host. It then refreshes resources against the application context before returning
         * the instance.
         */
        override fun newActivity(
            clazz: Class<*>?, context: Context,
            token: IBinder, application: Application,
            intent: Intent, info: ActivityInfo,
            title: CharSequence,
            parent: Activity, id: String,
            lastNonConfigurationInstance: Any
        ): Activity {
            val activity = super.newActivity(
                clazz,
                context,
                token,
                application,
                intent,
                info,
                title,
                parent,
                id,
                lastNonConfigurationInstance
            )
            ReflectAccelerator.updateResource(Small.getContext())
            return activity
        }

        @Throws(
            InstantiationException::class,
            IllegalAccessException::class,
            ClassNotFoundException::class
        )
        override fun newActivity(
            cl: ClassLoader,
            className: String,
            intent: Intent
        ): Activity {
            // This overload asks the host to instantiate the activity from the given class loader,
            // then refreshes resources the same way as the other overload.
            val activity = sHostInstrumentation!!.newActivity(cl, className, intent)
            ReflectAccelerator.updateResource(Small.getContext())
            return activity
        }

        /**
         * The activity is pushed onto ActivityMgr's stack and resources are refreshed before the
         * host runs onCreate, so the activity is already tracked while its own onCreate executes.
         * Only Exception is caught; an Error always propagates.
         */
        override fun callActivityOnCreate(activity: Activity?, bundle: Bundle?) {
            ActivityMgr.instance().push2ActivityStack(activity)
            ReflectAccelerator.updateResource(Small.getContext())
            try {
                sHostInstrumentation!!.callActivityOnCreate(activity, bundle)
            } catch (t: Exception) {
                run {
                    t.printStackTrace()
                    // Failures are classified by their text. Resources-related errors, inflate
                    // errors and ArrayIndexOutOfBoundsException are absorbed, unless the text also
                    // mentions OutOfMemoryError. Every other exception is rethrown in the else
                    // branch.
                    if ((t.toString().contains("android.content.res.Resources")
                                || t.toString().contains("Error inflating class")
                                || t.toString().contains("java.lang.ArrayIndexOutOfBoundsException")
                                ) && (!t.toString().contains("OutOfMemoryError"))
                    ) {
                        // With a null activity, a matching failure is swallowed and only reported
                        // below.
                        if (activity != null) {
                            val activityName = activity.javaClass.name
                            // The counter is kept per activity class for the life of the process.
                            // Trace: the first failure reads 0 and stores 1; the second reads 1
                            // and stores 2; the third reads 2 and stores 3. All three finish the
                            // activity. The fourth reads 3, which is above 2, so it is reported
                            // and rethrown.
                            if (!sErrorActivityRecords.containsKey(activityName)) {
                                sErrorActivityRecords.put(activityName, 0)
                            }
                            android.util.Log.e(
                                TAG,
                                "callActivityOnCreate failed - $activityName"
                            )
                            val count = sErrorActivityRecords[activityName]
                            android.util.Log.e(
                                TAG,
                                "callActivityOnCreate failed - $activityName" + "count = " + count
                            )
                            if (count!! > 2) {
                                StatisticsUtils.startActivityFailed(
                                    "callActivityOnCreate2",
                                    t.toString()
                                )
                                android.util.Log.e(
                                    TAG,
                                    "callActivityOnCreate failed, throw exception"
                                )
                                throw t
                            }
                            sErrorActivityRecords.put(activityName, count + 1)
                            try {
                                // An error from finish is printed and swallowed, so the failure is
                                // still reported below.
                                activity.finish()
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                        // Reached for every absorbed failure, whether or not an activity was
                        // available to finish.
                        StatisticsUtils.startActivityFailed(
                            "callActivityOnCreate",
                            t.toString()
                        )
                    } else {
                        throw t
                    }
                }
            }

            // Applies only when preSetUp recorded the wrapper for a non-default host. If the
            // activity's own instrumentation field holds some other instance, the wrapper is
            // written back into it. Any reflection error is printed and ignored.
            if (sBundleInstrumentation != null) {
                try {
                    if (ReflectAccelerator.sActivity_mInstrumentation[activity] !== sBundleInstrumentation) {
                        ReflectAccelerator.sActivity_mInstrumentation.set(
                            activity,
                            sBundleInstrumentation
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Stop, resume and the other lifecycle forwards below add no behaviour of their own. Each
         * dereferences sHostInstrumentation with `!!` and so depends on preSetUp having run.
         */
        override fun callActivityOnStop(activity: Activity) {
            sHostInstrumentation!!.callActivityOnStop(activity)
        }

        override fun callActivityOnDestroy(activity: Activity) {
            // The activity is removed from ActivityMgr's stack before the host runs onDestroy, so
            // it is no longer tracked if destruction throws.
            ActivityMgr.instance().popFromActivityStack(activity)
            sHostInstrumentation!!.callActivityOnDestroy(activity)
        }

        override fun callActivityOnResume(activity: Activity) {
            sHostInstrumentation!!.callActivityOnResume(activity)
        }

        /**
         * From here on, every override hands its arguments unchanged to the host instance and
         * returns the host's result as is.
         */
        override fun getUiAutomation(): UiAutomation {
            return sHostInstrumentation!!.uiAutomation
        }

        override fun onCreate(arguments: Bundle?) {
            sHostInstrumentation!!.onCreate(arguments)
        }

        override fun start() {
            sHostInstrumentation!!.start()
        }

        override fun onStart() {
            sHostInstrumentation!!.onStart()
        }

        override fun onException(obj: Any, e: Throwable): Boolean {
            return sHostInstrumentation!!.onException(obj, e)
        }

        override fun sendStatus(resultCode: Int, results: Bundle?) {
            sHostInstrumentation!!.sendStatus(resultCode, results)
        }

        override fun finish(resultCode: Int, results: Bundle?) {
            sHostInstrumentation!!.finish(resultCode, results)
        }

        override fun setAutomaticPerformanceSnapshots() {
            sHostInstrumentation!!.setAutomaticPerformanceSnapshots()
        }

        override fun startPerformanceSnapshot() {
            sHostInstrumentation!!.startPerformanceSnapshot()
        }

        override fun endPerformanceSnapshot() {
            sHostInstrumentation!!.endPerformanceSnapshot()
        }

        override fun onDestroy() {
            sHostInstrumentation!!.onDestroy()
        }

        override fun getContext(): Context {
            return sHostInstrumentation!!.context
        }

        override fun getComponentName(): ComponentName {
            return sHostInstrumentation!!.componentName
        }

        override fun getTargetContext(): Context {
            return sHostInstrumentation!!.targetContext
        }

        override fun isProfiling(): Boolean {
            return sHostInstrumentation!!.isProfiling
        }

        override fun startProfiling() {
            sHostInstrumentation!!.startProfiling()
        }

        override fun stopProfiling() {
            sHostInstrumentation!!.stopProfiling()
        }

        override fun setInTouchMode(inTouch: Boolean) {
            sHostInstrumentation!!.setInTouchMode(inTouch)
        }

        override fun waitForIdle(recipient: Runnable) {
            sHostInstrumentation!!.waitForIdle(recipient)
        }

        override fun waitForIdleSync() {
            sHostInstrumentation!!.waitForIdleSync()
        }

        override fun runOnMainSync(runner: Runnable) {
            sHostInstrumentation!!.runOnMainSync(runner)
        }

        /**
         * Blocks just as the host's call does; the wrapper adds no timeout or tracking.
         */
        override fun startActivitySync(intent: Intent): Activity {
            return sHostInstrumentation!!.startActivitySync(intent)
        }

        override fun addMonitor(monitor: ActivityMonitor) {
            sHostInstrumentation!!.addMonitor(monitor)
        }

        override fun addMonitor(
            filter: IntentFilter, result: ActivityResult?,
            block: Boolean
        ): ActivityMonitor {
            return sHostInstrumentation!!.addMonitor(filter, result, block)
        }

        override fun addMonitor(
            cls: String, result: ActivityResult?,
            block: Boolean
        ): ActivityMonitor {
            return sHostInstrumentation!!.addMonitor(cls, result, block)
        }

        override fun checkMonitorHit(monitor: ActivityMonitor, minHits: Int): Boolean {
            return sHostInstrumentation!!.checkMonitorHit(monitor, minHits)
        }

        override fun waitForMonitor(monitor: ActivityMonitor): Activity {
            return sHostInstrumentation!!.waitForMonitor(monitor)
        }

        override fun waitForMonitorWithTimeout(
            monitor: ActivityMonitor,
            timeOut: Long
        ): Activity {
            return sHostInstrumentation!!.waitForMonitorWithTimeout(monitor, timeOut)
        }

        override fun removeMonitor(monitor: ActivityMonitor) {
            sHostInstrumentation!!.removeMonitor(monitor)
        }

        override fun invokeMenuActionSync(
            targetActivity: Activity,
            id: Int,
            flag: Int
        ): Boolean {
            return sHostInstrumentation!!.invokeMenuActionSync(targetActivity, id, flag)
        }

        override fun invokeContextMenuAction(
            targetActivity: Activity,
            id: Int,
            flag: Int
        ): Boolean {
            return sHostInstrumentation!!.invokeContextMenuAction(targetActivity, id, flag)
        }

        override fun sendStringSync(text: String) {
            sHostInstrumentation!!.sendStringSync(text)
        }

        override fun sendKeySync(event: KeyEvent) {
            sHostInstrumentation!!.sendKeySync(event)
        }

        override fun sendKeyDownUpSync(keyCode: Int) {
            sHostInstrumentation!!.sendKeyDownUpSync(keyCode)
        }

        override fun sendCharacterSync(keyCode: Int) {
            sHostInstrumentation!!.sendCharacterSync(keyCode)
        }

        override fun sendPointerSync(event: MotionEvent) {
            sHostInstrumentation!!.sendPointerSync(event)
        }

        override fun sendTrackballEventSync(event: MotionEvent) {
            sHostInstrumentation!!.sendTrackballEventSync(event)
        }

        @Throws(InstantiationException::class, IllegalAccessException::class, ClassNotFoundException::class)
        override fun newApplication(cl: ClassLoader, className: String, context: Context): Application {
            // Application creation goes straight to the host. Unlike activity creation, no
            // resource refresh follows.
            return sHostInstrumentation!!.newApplication(cl, className, context)
        }

        override fun callApplicationOnCreate(app: Application) {
            sHostInstrumentation!!.callApplicationOnCreate(app)
        }

        override fun callActivityOnRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {
            sHostInstrumentation!!.callActivityOnRestoreInstanceState(activity, savedInstanceState)
        }

        /**
         * Post-create, start, restart, pause and the other remaining callbacks are not recorded in
         * ActivityMgr. Only create and destroy touch its stack.
         */
        override fun callActivityOnPostCreate(activity: Activity, savedInstanceState: Bundle?) {
            sHostInstrumentation!!.callActivityOnPostCreate(activity, savedInstanceState)
        }

        override fun callActivityOnNewIntent(activity: Activity, intent: Intent?) {
            sHostInstrumentation!!.callActivityOnNewIntent(activity, intent)
        }

        override fun callActivityOnStart(activity: Activity) {
            sHostInstrumentation!!.callActivityOnStart(activity)
        }

        override fun callActivityOnRestart(activity: Activity) {
            sHostInstrumentation!!.callActivityOnRestart(activity)
        }

        override fun callActivityOnSaveInstanceState(activity: Activity, outState: Bundle?) {
            sHostInstrumentation!!.callActivityOnSaveInstanceState(activity, outState)
        }

        override fun callActivityOnPause(activity: Activity) {
            sHostInstrumentation!!.callActivityOnPause(activity)
        }

        override fun callActivityOnUserLeaving(activity: Activity) {
            sHostInstrumentation!!.callActivityOnUserLeaving(activity)
        }

        override fun startAllocCounting() {
            sHostInstrumentation!!.startAllocCounting()
        }

        override fun stopAllocCounting() {
            sHostInstrumentation!!.stopAllocCounting()
        }

        /**
         * Returns the host's Bundle object itself, not a copy made here.
         */
        override fun getAllocCounts(): Bundle {
            return sHostInstrumentation!!.allocCounts
        }

        override fun getBinderCounts(): Bundle {
            return sHostInstrumentation!!.binderCounts
        }
    }

    /**
     * Observes messages on the thread handler installed by preSetUp. It never consumes a message,
     * because handleMessage always returns false.
     */
    private class ActivityThreadHandlerCallback : Handler.Callback {
        companion object {
            private const val CONFIGURATION_CHANGED = 118
            private const val ACTIVITY_CONFIGURATION_CHANGED = 125
        }

        private var mApplicationConfig: Configuration? = null
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                // Only messages whose what equals CONFIGURATION_CHANGED are recorded; every other
                // code, ACTIVITY_CONFIGURATION_CHANGED included, is passed through untouched.
                CONFIGURATION_CHANGED -> recordConfigChanges(msg)
            }
            return false
        }

        private fun recordConfigChanges(msg: Message) {
            // Each recorded message overwrites the previous one, so only the latest configuration
            // is held. A message whose obj is not a Configuration makes the cast throw.
            mApplicationConfig = msg.obj as Configuration
        }
    }

    companion object {
        private const val TAG = "ApkLauncher"

        /**
         * 却省的 Instrumentation
         */
        protected var sHostInstrumentation: Instrumentation? = null

        /**
         * bundle framework 装饰后的Instrumentation
         */
        private var sBundleInstrumentation: Instrumentation? = null

        /**
         * 加载的 intentFilter 列表
         */
        private var sLoadedIntentFilters: ConcurrentHashMap<String, List<IntentFilter>>? = null

        /**
         * 打开错误的 Activity 数量
         */
        private val sErrorActivityRecords: MutableMap<String, Int> = HashMap()

        /**
         * 资源path列表
         */
        private val sRespathList: MutableList<String> = ArrayList()

        /**
         * The mutex sits in the companion object, so it serializes postSetUp across every
         * ApkLauncher instance, not just one.
         */
        private val sPostSetUpLock = Mutex()
        private fun applyActivityInfo(activity: Activity, info: ActivityInfo) {
            // On Android P and later, the activity's resources and theme are reset to the manifest
            // theme first, before window and orientation settings are applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ReflectAccelerator.resetResourcesAndTheme(activity, info.themeResource)
            }

            // 设置Window的SoftInput
            val window = activity.window
            // Soft-input mode and requested orientation are copied from the ActivityInfo every
            // time, overriding any values the activity already had.
            window.setSoftInputMode(info.softInputMode)

            // 设置 ActivityOrientation
            activity.requestedOrientation = info.screenOrientation
        }
    }
}
