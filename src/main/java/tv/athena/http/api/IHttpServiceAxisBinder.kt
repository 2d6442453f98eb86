/*
 * Answers service lookups for IHttpService: createService casts the requested class and builds a
 * new HttpService on every call.
 */
package tv.athena.http.api

import tv.athena.core.axis.ServiceBinder
import tv.athena.http.HttpService

class `IHttpService$$AxisBinder` : ServiceBinder {
    override fun createService(c: Class<*>): Any? {
        return buildAxisPoint(c as Class<IHttpService>)
    }

    fun buildAxisPoint(c: Class<IHttpService>): IHttpService {
        return HttpService()
    }
}
