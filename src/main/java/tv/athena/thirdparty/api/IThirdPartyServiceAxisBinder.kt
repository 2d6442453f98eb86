/*
 * Serves IThirdPartyService to the axis registry, ignoring the requested class and returning a new
 * ThirdPartyService each call.
 */
package tv.athena.thirdparty.api

import tv.athena.core.axis.ServiceBinder
import tv.athena.thirdparty.impl.ThirdPartyService

class `IThirdPartyService$$AxisBinder` : ServiceBinder {

    override fun createService(c: Class<*>): Any? {
        return buildAxisPoint(c as Class<IThirdPartyService>)
    }

    fun buildAxisPoint(c: Class<IThirdPartyService>): IThirdPartyService {
        return ThirdPartyService()
    }
}
