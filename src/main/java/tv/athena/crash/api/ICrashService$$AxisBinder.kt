/*
 * ServiceBinder for ICrashService whose createService casts the requested class and returns a new
 * CrashService on each call, without using the class argument.
 */
package tv.athena.crash.api

import tv.athena.core.axis.ServiceBinder
import tv.athena.crash.impl.CrashService

/**
 * @description: Default Service Binder
 */
class `ICrashService$$AxisBinder` : ServiceBinder {
    override fun createService(serviceClass: Class<*>): Any {
        @Suppress("UNCHECKED_CAST")
        return buildAxisPoint(serviceClass as Class<ICrashService>)
    }

    fun buildAxisPoint(serviceClass: Class<ICrashService>): ICrashService {
        return CrashService()
    }
}
