package tv.athena.util.kconfig

import java.util.concurrent.ConcurrentHashMap
import tv.athena.util.AppEnv
import tv.athena.util.CollectionUtil
import tv.athena.util.pref.PrefStore

/**
 * Every getter delegates to config. Calling one before init throws
 * UninitializedPropertyAccessException.
 */
object ConfigManager : ConfigProvider {
    const val TYPE_DEFAULT = "0"
    const val TYPE_TEST = "1"
    const val TYPE_DEV = "2"

    private lateinit var config: ConfigProvider
    @Volatile
    private lateinit var configsMap: ConcurrentHashMap<String, Any>

    /** if default host is used */
    @JvmField
    var isDefaultHostUsed = true

    /**
     * set and get CDN Url
     */
    @JvmField
    var mCDNUrl = ""

    /**
     * If this is a release app.
     */
    @JvmField
    var isRelease = true

    /**
     * app packageType
     */
    @JvmField
    var mCurType: String = TYPE_DEFAULT

    /**
     * Init this class.
     */
    fun init(config: ConfigProvider) {
        // Order matters here. config must be set before getPackageType, which may fall back to it,
        // and mCurType must be set before getCdnUrl and getIsDefaultHostUsed, which read it.
        this.config = config
        mCurType = getPackageType()
        mCDNUrl = getCdnUrl()
        isDefaultHostUsed = getIsDefaultHostUsed()
        isRelease = getIsRelease()
    }

    /**
     * If this is a release app.
     * @return true for a release app, false for debugging or other.
     */
    fun getIsRelease(): Boolean {
        return !AppEnv.isDebuggable
    }

    /**
     * Unknown package types are treated like TYPE_DEFAULT.
     */
    fun getIsDefaultHostUsed(): Boolean {
        return when (mCurType) {
            TYPE_DEFAULT -> true
            TYPE_TEST -> false
            TYPE_DEV -> false
            else -> true
        }

    }

    /**
     * Get the base url.
     */
    fun getBaseUrl(): String {
        return when (mCurType) {
            TYPE_DEFAULT -> getDefaultUrl()
            TYPE_TEST -> getTestUrl()
            TYPE_DEV -> getDevUrl()
            else -> getDefaultUrl()
        }

    }

    /**
     * Get the cdn url.
     */
    fun getCdnUrl(): String {
        return when (mCurType) {
            TYPE_DEFAULT -> getDefaultCdnUrl()
            TYPE_TEST -> getTestCdnUrl()
            TYPE_DEV -> getDevCdnUrl()
            else -> getDefaultCdnUrl()
        }

    }

    /**
     * Read value with key from BuildConfig.
     */
    fun getValue(key: String): Any? {
        return readConfig(key)
    }

    /***
     * Used for user to set package type in debug mode.
     */
    fun setPackageType(type: String) {
        // Does not work for release version
        if (!AppEnv.isDebuggable) {
            return
        }

        var fixedPackageType = type
        // Unknown types are stored as TYPE_DEFAULT, so "5" is saved as "0".
        when (type) {
            TYPE_DEFAULT, TYPE_TEST, TYPE_DEV -> {
            }
            else -> {
                fixedPackageType = TYPE_DEFAULT
            }
        }
        val prefStore = PrefStore.getInstance()
        // This only writes the preference. mCurType, mCDNUrl and isDefaultHostUsed keep their old
        // values until init runs again. Nothing is saved if PrefStore.getInstance() is null.
        prefStore?.putString("packageType", fixedPackageType)
    }

    /**
     * Get the package type
     */
    override fun getPackageType(): String {
        // Release builds always use TYPE_DEFAULT, ignoring both the preference and the provider.
        return if (!AppEnv.isDebuggable) {
            TYPE_DEFAULT
        } else {
            val prefStore = PrefStore.getInstance()
            // A null PrefStore counts as not set, so the provider's type is used.
            val hasSet = prefStore?.contains("packageType") ?: false

            if (hasSet) {
                val prefStore = PrefStore.getInstance()
                prefStore?.getString("packageType") ?: TYPE_DEFAULT
            } else {
                config.getPackageType()
            }
        }

    }

    /**
     * 默认的url
     */
    override fun getDefaultUrl(): String {
        return config.getDefaultUrl()
    }

    /**
     * 测试的url
     */
    override fun getTestUrl(): String {
        return config.getTestUrl()
    }

    /**
     * 开发的url
     */
    override fun getDevUrl(): String {
        return config.getDevUrl()
    }

    /**
     * 默认的CDN_URL
     */
    override fun getDefaultCdnUrl(): String {
        return config.getDefaultCdnUrl()
    }

    /**
     * 测试的CDN_URL
     */
    override fun getTestCdnUrl(): String {
        return config.getTestCdnUrl()
    }

    /**
     * 开发的CDN_URL
     */
    override fun getDevCdnUrl(): String {
        return config.getDevCdnUrl()
    }

    /**
     * APP-ID
     */
    override fun getAppId(): String {
        return config.getAppId()
    }

    /**
     * APP-SECRET
     */
    override fun getAppSecret(): String {
        return config.getAppSecret()
    }

    /**
     * 打点日志输出地址
     */
    override fun getLogUrl(): String {
        return config.getLogUrl()
    }

    /**
     * 打点日志输出地址
     */
    override fun getReportUrl(): String {
        return config.getReportUrl()
    }

    /**
     * 日志上传地址
     */
    override fun getUploadUrl(): String {
        return config.getUploadUrl()
    }

    /**
     * socket地址
     */
    override fun getSocketUrl(): String {
        return config.getSocketUrl()
    }

    /**
     * 配置地址
     */
    override fun getConfigUrl(): String {
        return config.getConfigUrl()
    }

    /**
     * Read value from BuildConfig with key.
     */
    private fun readConfig(key: String): Any? {
        // An empty map also triggers a load, so after a failed load every call repeats the
        // reflection.
        if (!::configsMap.isInitialized || CollectionUtil.isEmpty(configsMap)) {
            loadConfigs()
        }

        return configsMap[key]
    }

    private fun loadConfigs() {
        // Entries are collected in a new map, which replaces the current one only after reflection
        // ends. If the class is not found, it is empty and every key reads as null.
        val map = ConcurrentHashMap<String, Any>()
        try {
            val clazz = Class.forName("${AppEnv.packageName}.BuildConfig")
            val fields = clazz.declaredFields
            for (field in fields) {
                field.isAccessible = true
                val name = field.name
                // For static fields the argument to get is ignored. A non-static field would throw
                // and stop the loop, keeping only the entries already read.
                val value = field.get(clazz)

                // ConcurrentHashMap rejects null values, so a null field aborts the remaining
                // fields.
                map[name] = value
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        configsMap = map
    }

}
