/*
 * Exposes ChannelViewModel through IYYChannelComponentApi by forwarding each call unchanged, so
 * state, errors and threading all come from the view model.
 */
package tv.athena.live.component.channel

import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.IYYChannelComponentApi

/**
 * 包装 ChannelViewModel 接口，返回外部使用的 API
 */
class YYChannelApiImpl(private val vh: ChannelViewModel) : IYYChannelComponentApi {

    /**
     * The callback may be null, and then errors from join go unreported.
     */
    override fun join(params: java.util.HashMap<String, Any>, callback: IDataCallback<IAthLiveRoom.JoinResult>?) {
        vh.join(params, callback)
    }

    override fun leave() {
        vh.leaveChannel()
    }

    /**
     * True only in JOINED; JOINING and a failed join both return false.
     */
    override fun hasJoinedChannel(): Boolean {
        return vh.isJoined()
    }

    override fun getChannelStatus(): IAthLiveRoom.JoinStatus {
        return vh.getJoinStatus()
    }

    override fun getJoinResult(): IAthLiveRoom.JoinResult? {
        return vh.getJoinResult()
    }

    override fun addJoinStatusListener(listener: IYYChannelComponentApi.IJoinStatusListener) {
        vh.addJoinStatusListener(listener)
    }

    override fun removeJoinStatusListener(listener: IYYChannelComponentApi.IJoinStatusListener) {
        vh.removeJoinStatusListener(listener)
    }
}
