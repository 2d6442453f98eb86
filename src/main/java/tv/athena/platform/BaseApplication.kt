/*
 * Base Application that sets up app-wide services in a fixed order. attachBaseContext fills AppEnv
 * first and then starts MultiDexLoader when shouldLoadDex() is true. onCreate, in the main process
 * only, starts the crash service, then the log service, then schedules onDelayedInit about 5 s
 * later. LogBridge routes the utility library's Logger calls to LogFacade. Subclasses supply
 * shouldLoadDex, onDelayedInit, getAppVersion and isDebuggable.
 */
package tv.athena.platform

import android.app.Application
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import tv.athena.core.axis.AxisCenter
import tv.athena.crash.api.ICrashService
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.LogFacade
import tv.athena.klog.api.LogLevel
import tv.athena.platform.multidex.LoadDexActivity
import tv.athena.platform.multidex.MultiDexLoader
import tv.athena.util.AppEnv
import tv.athena.util.CollectionUtil
import tv.athena.util.ProcessUtil
import tv.athena.util.log.LogProvider
import tv.athena.util.log.Logger

/**
 * @Description:  Athena组件化开发规范做大的BaseApplication，建议所有的业务方都继承该类实现自己的app创建
 */
abstract class BaseApplication : Application() {

    companion object {
        const val TAG = "BaseApplication"

    }
    /**
     * Handler() binds to the Looper of the thread that constructs the Application, so the delayed
     * onDelayedInit runs on that thread.
     */
    private val handler = Handler()

    // 延迟初始化的延迟毫秒数，默认设置是5s
    private val delayMillis: Long = 5000

    /**
     *  Load dex进程名的后缀
     */
    open fun getLoadDexProcessSuffix(): String {
        return ":athena_async_multiDex_load"
    }


    /**
     * 是否加载Dex
     */
    abstract fun shouldLoadDex(): Boolean

    /**
     * hook后去加载Dex的activity
     *
     * @return
     */
    open fun getLoadDexActivityClass(): Class<*> {
        return LoadDexActivity::class.java
    }

    /**
     * 延迟初始化，在主进程onCreate之后延迟执行
     */
    abstract fun onDelayedInit()

    /**
     * 初始化完成
     */
    open fun onAfterInit() {}

    /**
     * 返回应用版本号
     *
     * @return
     */
    abstract fun getAppVersion(): String

    /**
     *  现环境是否为Debug环境
     */
    abstract fun isDebuggable(): Boolean

    /**
     * 是否初始化日志系统
     */
    open fun shouldInitLog(): Boolean {
        return true
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        //init AppEnv
        initSdkConfig()
        // Runs after initSdkConfig so AppEnv is already filled when the loader starts, and before
        // onCreate, because attachBaseContext precedes it.
        if (shouldLoadDex()) {
            MultiDexLoader.init(this, base, getLoadDexActivityClass(), getLoadDexProcessSuffix())
        }
    }

    /**
     * onCreate runs in every process of the app. A process named with a ':' suffix, such as the
     * package name plus ':athena_async_multiDex_load', differs from packageName and skips the
     * whole block.
     */
    override fun onCreate() {
        super.onCreate()
        // 判断是否是主进程
        if (TextUtils.equals(packageName, ProcessUtil.getCurProcessName())) {
            // The crash service starts before the log service, so failures during log setup can
            // still be captured.
            initCrashService()
            initLogService()
            // With delayMillis = 5000, onDelayedInit fires roughly 5000 ms after onCreate, and
            // only in the main process.
            handler.postDelayed({ onDelayedInit() }, delayMillis)
            LogFacade.verbose(TAG) { "log init finished" }
        }
    }

    private fun initSdkConfig() {
        // Channel is set to the current process name, or "" when that name is null; debug comes
        // from the subclass's isDebuggable().
        AppEnv.getInstance(this)
                .setPackageName(packageName)
                .setChannel(ProcessUtil.getCurProcessName() ?: "")
                .setDebug(isDebuggable())
                .setConfig(CollectionUtil.merge(AppEnv.APP_CONFIG, AppEnv.DEFAULT_CONFIG))
    }

    /**
     * The log level is configured only when shouldInitLog() is true, but LogBridge is installed in
     * every case.
     */
    private fun initLogService() {
        if (shouldInitLog()) {
            // getService may return null, and each chained call is then skipped through ?.
            AxisCenter
                    .getService(ILogService::class.java)
                    ?.config()
                    ?.logLevel(LogLevel.getDefaultLevel())
                    ?.apply()
        }
        // 工具库的日志转发到日志服务
        LogProvider.setLogger(LogBridge())
    }

    private fun initCrashService() {
        // If no ICrashService is registered, getService yields null and nothing starts; otherwise
        // it starts with the subclass's app version and an empty second argument.
        AxisCenter
                .getService(ICrashService::class.java)
                ?.start(getAppVersion(), "")
    }


    /**
     * Forwards each Logger call to LogFacade at the same level. The Format variants pass args on
     * with the spread operator, and errorFormat places the Throwable before them.
     */
    internal class LogBridge : Logger {

        override fun verbose(tag: kotlin.String, message: () -> kotlin.Any?) {
            LogFacade.verbose(tag, message)
        }

        override fun verboseFormat(tag: kotlin.String, format: kotlin.String, vararg args: kotlin.Any?) {
            LogFacade.verbose(tag, format, *args)
        }

        override fun info(tag: kotlin.String, message: () -> kotlin.Any?) {
            LogFacade.info(tag, message)
        }

        override fun infoFormat(tag: kotlin.String, format: kotlin.String, vararg args: kotlin.Any?) {
            LogFacade.info(tag, format, *args)
        }

        override fun debug(tag: kotlin.String, message: () -> kotlin.Any?) {
            LogFacade.debug(tag, message)
        }

        override fun debugFormat(tag: kotlin.String, format: kotlin.String, vararg args: kotlin.Any?) {
            LogFacade.debug(tag, format, *args)
        }

        override fun warn(tag: kotlin.String, message: () -> kotlin.Any?) {
            LogFacade.warn(tag, message)
        }

        override fun warnFormat(tag: kotlin.String, format: kotlin.String, vararg args: kotlin.Any?) {
            LogFacade.warn(tag, format, *args)
        }

        override fun error(tag: kotlin.String, message: () -> kotlin.Any?, e: Throwable?) {
            LogFacade.error(tag, message, e)
        }

        override fun errorFormat(tag: kotlin.String, format: kotlin.String, e: Throwable?, vararg args: kotlin.Any?) {
            LogFacade.error(tag, format, e, *args)
        }
    }
}
