package tv.athena.thirdparty.http.api

import tv.athena.core.axis.ServiceBinder
import tv.athena.thirdparty.http.impl.HttpWrapper

/**
 * Every createService call returns a new HttpWrapper, whichever class is asked for.
 */
class `IHttp$$AxisBinder` : ServiceBinder {
    override fun <T : Any> createService(c: Class<T>): T {
        return buildAxisPoint(c as Class<IHttp>) as T
    }

    fun buildAxisPoint(c : Class<IHttp>) : IHttp{
        return HttpWrapper();
    }
}
