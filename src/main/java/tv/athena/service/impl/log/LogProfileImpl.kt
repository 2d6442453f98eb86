package tv.athena.service.impl.log

import com.yy.platform.baseservice.profile.LogProfile

/**
 * log日志
 * */
class LogProfileImpl : LogProfile {
    /**
     * A new ServiceLogOutput is built on each read, and all it does is forward to LogFacade.
     */
    override val log: LogProfile.ILog
        get() = ServiceLogOutput()
    override val isLogCat: Boolean
        get() = false

    override fun logPath(): String {
        return ""
    }

}
