package tv.athena.http.api

import tv.athena.core.axis.ServiceBinder
import tv.athena.http.HttpService

class `IHttpService$$AxisBinder` : ServiceBinder {
    override fun <T : Any> createService(c: Class<T>): T? {
        return buildAxisPoint(c as Class<IHttpService>) as T
    }

    fun buildAxisPoint(c: Class<IHttpService>): IHttpService {
        // Every call returns a new HttpService; nothing is cached here.
        return HttpService()
    }
}
