package tv.athena.util

import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * The application environment that the athena libraries read: the application context, the
 * package, the channel, the debug flag and the process names. It is filled by the application at
 * start, through the chain `getInstance(ctx).set…`.
 */
object AppEnv {

    /** Configuration the application supplies; BaseApplication merges it over [DEFAULT_CONFIG]. */
    @JvmField
    val APP_CONFIG: MutableMap<String, String> = HashMap()

    /** Defaults used for every key that [APP_CONFIG] leaves out. */
    @JvmField
    val DEFAULT_CONFIG: MutableMap<String, String> = HashMap()

    private var context: Context? = null
    private var debug: Boolean? = null

    private var pkg: String = ""
    private var channel: String = ""
    private var config: Map<String, String> = emptyMap()
    private var mainProcess: Boolean = true

    @JvmStatic
    val packageName: String
        get() = pkg

    /** The application context; throws when the application has not set it yet. */
    @JvmStatic
    fun getAppContext(): Context =
        context ?: throw IllegalStateException("AppEnv has no context: the application sets it at start")

    /** The debug flag the application set, else the debuggable flag of the installed package. */
    @JvmStatic
    val isDebuggable: Boolean
        get() = debug ?: context?.let { it.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 } ?: false

    /** The name of the app's folder on shared storage: the package name. */
    @JvmStatic
    val dirName: String
        get() = packageName

    /** The main process is named after the package. */
    @JvmStatic
    val mainProcessName: String
        get() = context?.packageName ?: packageName

    @JvmStatic
    val processName: String?
        get() = ProcessUtil.getCurProcessName()

    @JvmStatic
    fun getInstance(context: Context): AppEnv {
        this.context = context.applicationContext ?: context
        if (pkg.isEmpty()) pkg = context.packageName
        return this
    }

    fun setPackageName(packageName: String): AppEnv = apply { pkg = packageName }

    fun setChannel(channel: String?): AppEnv = apply { this.channel = channel ?: "" }

    fun setDebug(debug: Boolean): AppEnv = apply { this.debug = debug }

    fun setConfig(config: Map<String, String>): AppEnv = apply { this.config = config }

    fun setMainProcess(isMainProcess: Boolean): AppEnv = apply { mainProcess = isMainProcess }
}
