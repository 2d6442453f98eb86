/*
 * Adapts the WeChat SDK's ILog interface to LogFacade, so SDK messages at each of the five levels
 * land in the app's own log.
 */
package tv.athena.thirdparty.impl.wechat

import com.tencent.mm.opensdk.utils.ILog
import tv.athena.klog.api.LogFacade

class LogWrapper : ILog {

    companion object {
        private var TAG = "LogWrapper"
        fun getTag(): String {
            return TAG
        }
    }

    /**
     * A null tag falls back to this class's TAG and a null message becomes an empty string; every
     * level below follows the same rule.
     */
    override fun i(tag: String?, msg: String?) {
        LogFacade.info(tag ?: TAG, msg ?: "")
    }

    override fun w(tag: String?, msg: String?) {
        LogFacade.warn(tag ?: TAG, msg ?: "")
    }

    override fun v(tag: String?, msg: String?) {
        LogFacade.verbose(tag ?: TAG, msg ?: "")
    }

    override fun e(tag: String?, msg: String?) {
        LogFacade.error(tag ?: TAG, msg ?: "")
    }

    override fun d(tag: String?, msg: String?) {
        LogFacade.debug(tag ?: TAG, msg ?: "")
    }
}
