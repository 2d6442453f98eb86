/*
 * Turns each unicast from the channel into a ServiceUnicastEvent posted on MessageCenter. It first
 * counts the unicast with HiidoFacade under ServiceImpl.primaryMetricsId.
 */
package tv.athena.service.impl

import com.yy.platform.baseservice.IChannelListener
import tv.athena.core.bus.MessageCenter
import tv.athena.klog.api.LogFacade
import tv.athena.service.api.event.ServiceUnicastEvent
import tv.athena.service.impl.ServiceImpl.LOG_TAG
import tv.athena.service.impl.ServiceImpl.primaryMetricsId
import tv.athena.util.hiido.HiidoFacade

internal object UnicastNotifier : IChannelListener.IServiceUnicastNotify {
    override fun onUnicast(sourceid: Long, serverName: String, extra: String?, extraInfo: String?, data: ByteArray?) {
        // extra.toString() on null yields "null", so the counter name becomes "null_Unicast" while
        // the event gets "" for extra.
        HiidoFacade.reportDuration(primaryMetricsId, serverName, extra.toString() + "_Unicast", 1)
        // Null data becomes an empty array, and extraInfo is not carried into the event.
        val event = ServiceUnicastEvent(sourceid, serverName, extra ?: "", data ?: byteArrayOf())
        MessageCenter.post(event)
        LogFacade.info(LOG_TAG, "sent unicast $event")
    }
}
