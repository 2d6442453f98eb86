/*
 * ServiceBinder for ISvcService: createService casts the requested class and returns a new
 * SvcService on every call.
 */
package tv.athena.service.api

import tv.athena.core.axis.ServiceBinder
import tv.athena.service.impl.SvcService

/**
 * 注册到中台，使得[SvcService]和[ISvcService]绑定
 */
class `ISvcService$$AxisBinder` : ServiceBinder {
    override fun createService(c: Class<*>): Any {
        return buildAxisPoint(c as Class<ISvcService>)
    }

    fun buildAxisPoint(c: Class<ISvcService>): ISvcService {
        return SvcService()
    }
}
