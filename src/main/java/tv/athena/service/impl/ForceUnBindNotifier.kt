/*
 * Forwards a forced unbind from the channel to the IBindCallback given at bind time, replacing a
 * null message with "".
 */
package tv.athena.service.impl

import com.yy.platform.baseservice.IChannelListener
import tv.athena.service.api.IBindCallback

internal class ForceUnBindNotifier(private val callback: IBindCallback) : IChannelListener.IForceUnBindNotify {
    override fun onForceOut(uid: Long, resCode: Int, resMsg: String?) {
        // 被踢
        callback.onKickOut(uid, resCode, resMsg ?: "")
    }
}
