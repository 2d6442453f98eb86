package tv.athena.crash.api

import tv.athena.core.axis.ServiceBinder
import tv.athena.crash.impl.CrashService

/**
 * @description: Default Service Binder
 */
class `ICrashService$$AxisBinder` : ServiceBinder {
    override fun <T : Any> createService(serviceClass: Class<T>): T {
        return buildAxisPoint(serviceClass as Class<ICrashService>) as T
    }

    /**
     * The class argument is ignored; every call returns a new CrashService.
     */
    fun buildAxisPoint(serviceClass: Class<ICrashService>): ICrashService {
        return CrashService()
    }
}
