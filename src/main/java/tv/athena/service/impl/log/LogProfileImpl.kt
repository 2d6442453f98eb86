/*
 * Log profile for the base service that hands out a new ServiceLogOutput per getLog call and turns
 * logcat off.
 */
package tv.athena.service.impl.log

import com.yy.platform.baseservice.profile.LogProfile

/**
 * log日志
 * */
class LogProfileImpl : LogProfile {
    override fun getLog(): LogProfile.ILog = ServiceLogOutput()

    override fun isLogCat(): Boolean = false

    override fun logPath(): String {
        return ""
    }

}
