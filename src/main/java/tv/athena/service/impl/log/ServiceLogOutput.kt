/*
 * Sends base-service log lines to LogFacade at info level under the tag Service, writing null
 * messages as blank.
 */
package tv.athena.service.impl.log

import com.yy.platform.baseservice.profile.LogProfile

import tv.athena.klog.api.LogFacade

/**
 * log日志输出
 * */
class ServiceLogOutput : LogProfile.ILog {
    override fun outputLog(message: String?) {
        LogFacade.info(
            "Service",
            message ?: ""
        )
    }
}
