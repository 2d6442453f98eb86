/*
 * Turns each string-group broadcast into a ServiceBroadcastStrGroupEvent posted on MessageCenter.
 * It first counts the broadcast with HiidoFacade under ServiceImpl.primaryMetricsId.
 */
package tv.athena.service.impl

import com.yy.platform.baseservice.IChannelListener
import tv.athena.core.bus.MessageCenter
import tv.athena.klog.api.LogFacade
import tv.athena.service.api.event.ServiceBroadcastStrGroupEvent
import tv.athena.service.impl.ServiceImpl.LOG_TAG
import tv.athena.service.impl.ServiceImpl.primaryMetricsId
import tv.athena.util.hiido.HiidoFacade

/**
 * 接收广播
 */
internal object StrGroupBroadcastNotifier : IChannelListener.IServiceStrGroupBroadcastNotify {
    override fun onBroadCastFromStrGroup(strTopicId: Long, groupStr: String, ownerId: String?, extra: String?, extraInfo: String?, data: ByteArray?) {
        // groupStr serves as both the URI and the counter prefix, e.g. group "g1" gives URI "g1"
        // and name "g1_Boardcast".
        HiidoFacade.reportDuration(primaryMetricsId, groupStr, groupStr.toString() + "_Boardcast", 1)
        // Null owner, extra and data become empty values; extraInfo is not carried into the event.
        val event = ServiceBroadcastStrGroupEvent(strTopicId, groupStr, ownerId ?: "", extra
                ?: "", data ?: byteArrayOf())
        MessageCenter.post(event)
        LogFacade.info(LOG_TAG, "sent broadcast $event")
    }
}
