/*
 * Lets AxisCenter create ILogService. Each createService call returns a new LogService.
 */
package tv.athena.klog.api

import tv.athena.core.axis.ServiceBinder
import tv.athena.klog.hide.impl.LogService

/**
 * Binds [ILogService] to [LogService] for AxisCenter.
 */
class `ILogService$$AxisBinder` : ServiceBinder {
    override fun createService(clazz: Class<*>): Any? {
        // The unchecked cast is never checked at run time, and the class is then ignored.
        @Suppress("UNCHECKED_CAST")
        return buildAxisPoint(clazz as Class<ILogService>)
    }

    fun buildAxisPoint(clazz: Class<ILogService>): ILogService {
        return LogService()
    }
}
