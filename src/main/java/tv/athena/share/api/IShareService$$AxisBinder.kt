/*
 * Axis binder that supplies the implementation when IShareService is requested.
 */
package tv.athena.share.api

import tv.athena.core.axis.ServiceBinder
import tv.athena.share.impl.ShareService

class `IShareService$$AxisBinder` : ServiceBinder {

    override fun createService(serviceClass: Class<*>): Any? {
        // The requested class is only cast and then ignored: every call builds a new ShareService.
        return buildAxisPoint(serviceClass as Class<IShareService>)
    }

    fun buildAxisPoint(clazz: Class<IShareService>): IShareService {
        return ShareService()
    }
}
