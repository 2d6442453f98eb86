/*
 * A plain mutable holder for the settings that all components share: the application context, the
 * log delegate and the component appId. All three start as null and are read and written through
 * getter and setter pairs. copy builds a new instance from an existing one.
 */
package tv.athena.live.common

import android.content.Context
import tv.athena.live.api.ILogDelegate

/**
 * 配置项
 */
class CommonConfig {

    /**
     * 应用程序上下文
     */
    private var applicationContext: Context? = null
    /**
     * log delegate. 日志代理
     */
    private var logDelegate: ILogDelegate? = null

    /**
     * 组件申请的业务appId
     */
    private var compAppId: String? = null

    fun getApplicationContext(): Context? {
        return applicationContext
    }

    fun setApplicationContext(context: Context?) {
        applicationContext = context
    }

    fun getLogDelegate(): ILogDelegate? {
        return logDelegate
    }

    fun setLogDelegate(logDele: ILogDelegate?) {
        logDelegate = logDele
    }

    fun getCompAppId(): String? {
        return compAppId
    }

    fun setCompAppId(s: String?) {
        compAppId = s
    }

    override fun toString(): String {
        return "CommonConfig(applicationContext=$applicationContext, logDelegate=$logDelegate, compAppId=$compAppId)"
    }

    companion object {
        /**
         * 复制一份对象
         */
        fun copy(config: CommonConfig): CommonConfig {
            // The copy is shallow: the new object gets the same Context and ILogDelegate
            // references. Only later setter calls on either object keep the two apart.
            val result = CommonConfig()
            result.setApplicationContext(config.getApplicationContext())
            result.setCompAppId(config.getCompAppId())
            result.setLogDelegate(config.getLogDelegate())
            return result
        }
    }
}
