/*
 * Maps the raw channel status to a ConnectStatus and stores it in
 * ServiceImpl.currentConnectStatus. It posts a SvcStateEvent on MessageCenter only when that value
 * actually changes.
 */
package tv.athena.service.impl

import com.yy.platform.baseservice.IChannelListener
import tv.athena.core.bus.MessageCenter
import tv.athena.klog.api.LogFacade
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.event.SvcStateEvent
import tv.athena.service.impl.ServiceImpl.LOG_TAG
import tv.athena.service.impl.ServiceImpl.currentConnectStatus

/**
 * 网络状态监听器
 */
internal object ChannelStatusNotifier : IChannelListener.IChannelStatusNotify {
    override fun onStatus(status: Int) {
        // Values from 0 up to BINDED.status are used directly as an index into
        // ConnectStatus.values(), so enum order must match the numeric codes. For example, -1 or
        // anything above BINDED.status becomes UNKNOWN.
        val newStatus =  if (status <= ConnectStatus.BINDED.status && status >= 0) {
            ConnectStatus.values()[status]
        }else {
            ConnectStatus.UNKNOWN
        }

        // A repeated identical status posts nothing and logs nothing.
        if (currentConnectStatus != newStatus) {
            currentConnectStatus = newStatus
            val event = SvcStateEvent(currentConnectStatus)
            MessageCenter.post(event)
            LogFacade.info(LOG_TAG, "Sevice Status: Sly post messsage $event")
        }

    }
}
