/*
 * Axis service binder that answers every requested class with a new HttpWrapper, ignoring the
 * class argument.
 */
package tv.athena.thirdparty.http.api

import tv.athena.core.axis.ServiceBinder
import tv.athena.thirdparty.http.impl.HttpWrapper

class `IHttp$$AxisBinder` : ServiceBinder {
    override fun createService(c: Class<*>): Any? {
        return buildAxisPoint(c as Class<IHttp>)
    }

    fun buildAxisPoint(c : Class<IHttp>) : IHttp{
        return HttpWrapper();
    }
}
