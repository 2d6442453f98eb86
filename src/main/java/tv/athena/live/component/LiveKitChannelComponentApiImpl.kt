/*
 * Implements channel join, leave and client-role switching on top of one YLKLive that is built
 * when the object is made. join and leave keep hasJoined, joinParam and the derived channelInfo in
 * step. joinListener relays each YLKLive channel event to every registered JoinChannelListener and
 * clears that join state when a join fails. setClientRole allows one role request at a time
 * through roleSwitching and records the new role only after YLKLive reports success.
 * detachFromRoom unregisters the listener and destroys ylkLive.
 */
package tv.athena.live.component

import com.bratevik.utils.CollectionUtils
import tv.athena.live.api.ILiveKitChannelComponentApi
import tv.athena.live.api.callback.JoinChannelListener
import tv.athena.live.api.entity.ChannelInfo
import tv.athena.live.api.entity.ClientRole
import tv.athena.live.api.entity.JoinChannelParam
import tv.athena.live.streambase.LiveEngine
import tv.athena.live.streambase.YLKLive
import tv.athena.live.streambase.model.ChannelEventListener
import tv.athena.live.utils.AthLiveLog

/**
 * Desc:  基于YLKChannel的接口功能实现
 */
class LiveKitChannelComponentApiImpl :
    ILiveKitChannelComponentApi {
    /**
     * This is a set, so a listener added twice keeps one entry and is notified once per event.
     */
    private val listeners = mutableSetOf<JoinChannelListener>()
    /**
     * Becomes true as soon as join issues its request, not when onJoinSuccess arrives. leave
     * checks it to decide whether to call ylkLive.leave.
     */
    private var hasJoined = false
    private var joinParam: JoinChannelParam? = null
    /**
     * setJoinParam derives this from joinParam, so it is null whenever no join is recorded.
     */
    private var channelInfo: ChannelInfo? = null
    /**
     * Epoch millis of the latest join. It is used only for the duration that leave logs.
     */
    private var joinStartTime: Long = 0L
    /**
     * 是否正在请求切换客户端角色
     */
    private var roleSwitching = false
    /**
     * Starts as AUDIENCE and changes only inside a successful setClientRole callback.
     */
    private var clientRole =
        ClientRole.AUDIENCE

    private val ylkLive: YLKLive = LiveEngine.getInstance().buildLive()

    /**
     *      detachFromRoom 时销毁ylkLive
     */
    fun detachFromRoom() {
        AthLiveLog.info(TAG, "onDetachedFromRoom() called")
        // The handler added in init is removed before ylkLive is destroyed. ylkLive is a val and
        // nothing here rebuilds it, so this object should not be joined again after detaching.
        ylkLive.removeEventHandler(joinListener)
        ylkLive.destroy()
    }

    private val joinListener = object : ChannelEventListener{
        override fun onJoining(channel: tv.athena.live.streambase.model.Channel) {
            AthLiveLog.info(TAG, "onJoining: $channel")
            listeners.forEach {
                it.willJoin(channel)
            }
        }

        override fun onJoinSuccess(channel: tv.athena.live.streambase.model.Channel) {
            AthLiveLog.info(TAG, "onJoinSuccess: $channel")
            listeners.forEach {
                it.onJoinSuccess(channel)
            }
        }

        // The failed join clears joinParam, channelInfo and hasJoined before listeners are
        // notified. A retry is then not compared against a stale joinParam, and a later leave does
        // nothing.
        override fun onJoinFailed(statusCode: Int, message: String) {
            AthLiveLog.errorFormat(TAG, "onJoinFailed, statusCode: $statusCode, message: $message")
            setJoinParam(null)
            setHasJoined(false)
            listeners.forEach {
                it.onJoinFailed(statusCode, message)
            }
        }

        // This only forwards the event. joinParam and hasJoined are cleared by leave itself, not
        // here.
        override fun onLeave() {
            AthLiveLog.info(TAG, "onLeave")

            listeners.forEach {
                it.onLeave()
            }
        }

    }

    /**
     * This block must come after joinListener is declared. Kotlin runs initialisers in declaration
     * order, so placing it above that property would register a null handler.
     */
    init {
        ylkLive.addEventHandler(joinListener)
    }

    override fun join(param: JoinChannelParam) {
        AthLiveLog.info(TAG, "join called, param: $param")
        // For example, a subSid of 0 or -1 is rejected with only a log entry, and no listener is
        // notified.
        if (param.subSid <= 0L) {
            AthLiveLog.errorFormat(TAG, "chn==YLKJoin failed, invalid channel info: $param, return")
            return
        }
        // When isEqual reports that the param matches the recorded one, the call returns without
        // leaving or rejoining.
        if (CollectionUtils.isEqual(param, joinParam)) {
            AthLiveLog.errorFormat(TAG, "chn==duplicate join channel, do nothing, param: $param")
            return
        }

        // Switching from channel A to channel B leaves A first. That leave clears joinParam and
        // hasJoined before B is recorded.
        joinParam?.also {
            AthLiveLog.info(TAG, "live kit join channel with diff channel info, leave old channel: old: $joinParam, new: $param")
            leave()
        }

        AthLiveLog.info(TAG, "=======chn======YLKJoin channel: $param, athversion: 2.4.6311, ylkversion: 2.4.6311.ylk")
        joinStartTime = System.currentTimeMillis()
        setJoinParam(param)
        param.streamJson = ""

        if (CollectionUtils.isEmpty(param.streamJson)) {
            ylkLive.join(param.loginUid, param.topSid.toString(), param.subSid.toString())
        } else {
            ylkLive.joinWithJson(param.loginUid, param.topSid.toString(), param.subSid.toString(), param.streamJson)
        }
        // Set right after the request is issued, before any onJoinSuccess. onJoinFailed resets it.
        setHasJoined(true)
    }

    override fun addJoinChannelListener(listener: JoinChannelListener) {
        listeners.add(listener)
        AthLiveLog.info(TAG, "addJoinChannelListener: $listener, allListeners: $listeners")
    }

    override fun removeJoinChannelListener(listener: JoinChannelListener) {
        listeners.remove(listener)
        AthLiveLog.info(TAG, "removeJoinChannelListener: $listener, allListeners: $listeners")
    }

    override fun leave() {
        // With no join on record there is nothing to leave, so ylkLive.leave is not called and the
        // state stays as it is.
        if (!hasJoined) {
            AthLiveLog.info(TAG, "chn--YLKLeave did not call join before call leave, do nothing")
            return
        }
        AthLiveLog.info(TAG, "chn==YLKLeave called, duration: ${formatDuration(joinStartTime)}, $joinParam")
        ylkLive.leave()
        setJoinParam(null)
        setHasJoined(false)
    }

    override fun setClientRole(clientRole: ClientRole, callback: YLKLive.RoleChangeCallback?) {
        // Asking for the role already held succeeds at once, without contacting YLKLive.
        if (clientRole == this.clientRole) {
            AthLiveLog.info(TAG, "setClientRole , same client role: $clientRole")
            callback?.onSuccess()
            return
        }

        // While a request is pending, a new request is dropped and its callback is never invoked,
        // neither onSuccess nor onFailure.
        if (roleSwitching) {
            AthLiveLog.info(TAG, "client role is switching, ignore setClientRole")
            return
        }

        // AUDIENCE maps to Audience, and every other ClientRole value maps to Anchor.
        val role = if (clientRole == ClientRole.AUDIENCE) {
            tv.athena.live.streambase.model.ClientRole.Audience
        } else {
            tv.athena.live.streambase.model.ClientRole.Anchor
        }
        // Cleared in both onSuccess and onFailure, so only a pending request blocks new ones.
        roleSwitching = true
        ylkLive.setClientRole(role, object : YLKLive.RoleChangeCallback {
            override fun onSuccess() {
                AthLiveLog.info(TAG, "setClientRole success, update client role from ${this@LiveKitChannelComponentApiImpl.clientRole} to ${clientRole.toString()}")
                this@LiveKitChannelComponentApiImpl.clientRole = clientRole
                roleSwitching = false
                callback?.onSuccess()
            }

            override fun onFailure() {
                AthLiveLog.info(TAG, "setClientRole $clientRole failed")
                roleSwitching = false
                callback?.onFailure()
            }
        })
    }

    /**
     * Same as the two-argument form, with no callback.
     */
    override fun setClientRole(clientRole: ClientRole) {
        setClientRole(clientRole, null)
    }

    override fun getClientRole(): ClientRole {
        AthLiveLog.info(TAG, "getClientRole called: $clientRole")
        return clientRole
    }

    override fun getChannelInfo(): ChannelInfo? {
        return channelInfo
    }

    override fun getYLKLive(): YLKLive {
        return ylkLive
    }

    private fun setHasJoined(hasJoined: Boolean) {
        AthLiveLog.info(TAG, "updateHasJoin from ${this.hasJoined} to $hasJoined")
        this.hasJoined = hasJoined
    }

    /**
     * Keeps channelInfo in sync with the param. A non-null param yields ChannelInfo(topSid,
     * subSid), and null clears it.
     */
    private fun setJoinParam(joinParam: JoinChannelParam?) {
        AthLiveLog.info(TAG, "setJoinChannelParam: from ${this.joinParam} to $joinParam")
        this.joinParam = joinParam
        channelInfo = joinParam?.let {
            ChannelInfo(it.topSid, it.subSid)
        }
    }

    /**
     * For example, 125,340 ms gives 125 s in total, which is 2 min and 5 s, plus 340 ms, formatted
     * as "2 mins 5secs 340mills". Under a minute the minutes part is dropped, as in "42secs
     * 7mills".
     */
    private fun formatDuration(start: Long): String {
        val duration = System.currentTimeMillis() - start
        val totalSeconds = duration / 1000L
        val minutes = totalSeconds / 60L
        val seconds = totalSeconds % 60L
        val mseconds = duration % 1000
        return "${if(minutes > 0L) minutes.toString() +  " mins " else ""}${seconds}secs ${mseconds}mills"
    }

    companion object {
        private const val TAG = "LiveKitChannelComponentApiImpl"
    }
}
