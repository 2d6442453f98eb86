/*
 * Turns each group broadcast from the channel into a ServiceBroadcastEvent posted on
 * MessageCenter. It first counts the broadcast with HiidoFacade under
 * ServiceImpl.primaryMetricsId.
 */
package tv.athena.service.impl

import com.yy.platform.baseservice.IChannelListener
import tv.athena.core.bus.MessageCenter
import tv.athena.klog.api.LogFacade
import tv.athena.service.api.event.ServiceBroadcastEvent
import tv.athena.service.impl.ServiceImpl.LOG_TAG
import tv.athena.service.impl.ServiceImpl.primaryMetricsId
import tv.athena.util.hiido.HiidoFacade

/**
 * 接收广播
 */
internal object ServiceBroadcastNotifier : IChannelListener.IServiceBroadcastNotify {
    override fun onBroadCast(topId: Long, subId: Long, topicId: Long, groupId: String?, ownerId: String?, extra: String?, data: ByteArray?) {
        // The URI is subId and the counter name is topicId plus "_Boardcast", e.g. subId 7 and
        // topicId 3 give "7" and "3_Boardcast".
        HiidoFacade.reportDuration(primaryMetricsId, subId.toString(), topicId.toString() + "_Boardcast", 1)
        // Null strings and data become empty values, and extra is not carried into the event.
        val event = ServiceBroadcastEvent(topId, subId, topicId, groupId ?: "", ownerId ?: "", data ?: byteArrayOf())
        MessageCenter.post(event)
        LogFacade.info(LOG_TAG, "sent broadcast $event")
    }
}
