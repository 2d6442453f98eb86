package tv.athena.crash.api

/**
 * Settings of the crash report; each setter returns the config so calls can be chained.
 */
interface ICrashConfig {
    fun setMainTheadCheckInterval(interval: Long): ICrashConfig

    fun setDynamicExtInfo(dynamicExtInfo: Map<String, String>): ICrashConfig

    fun setGUid(guid: String): ICrashConfig

    fun setAppId(appId: String): ICrashConfig

    fun setVersion(version: String): ICrashConfig

    fun setUserLogList(list: List<String>): ICrashConfig

    fun addExtInfo(extInfo: Map<String, String>): ICrashConfig

    fun setExtInfo(extInfo: Map<String, String>): ICrashConfig

    fun setCrashCallback(callback: ICrashCallback): ICrashConfig
}
