/*
 * Tracks whether this component has joined a channel through the shared signal session, and
 * reports the outcome to one callback per join and to any number of status listeners. join checks
 * state, stores the callback, sets JOINING and registers protoListener before asking the session
 * to join. The session's SessJoinRes then picks JOINED or UN_JOIN, caches a JoinResult and passes
 * it on. leaveChannel and detachComponent remove that registration and reset the status, result
 * and callback; detach also fails the pending callback and drops queued main-thread posts.
 */
package tv.athena.live.component.channel

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import com.bratevik.base.ProtoMessageHandler
import com.bratevik.base.SignalMessage
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.ProtoMessages
import tv.athena.live.api.IAthLiveRoom.JoinResult
import tv.athena.live.api.IAthLiveRoom.JoinStatus
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.IYYChannelComponentApi.IJoinStatusListener
import tv.athena.live.base.mvvm.ComponentHolder
import tv.athena.live.component.YYChannelComponent
import tv.athena.live.utils.AthLiveLog

class ChannelViewModel : ComponentHolder<YYChannelComponent>() {

    /**
     * Holds only the callback from the latest join call; a later join replaces it, and
     * leaveChannel or detach clears it.
     */
    private var callback: IDataCallback<JoinResult>? = null
    /**
     * Cached outcome of the last SessJoinRes; join returns it directly while the session is still
     * active, and ChannelAuthRes, leave or detach drop it.
     */
    private var joinResult: JoinResult? = null
    /**
     * Main-looper handler, so the join callback runs on the UI thread whatever thread delivers
     * protocol messages.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var joinStatus: JoinStatus = JoinStatus.UN_JOIN
    private val joinStatusListeners = HashSet<IJoinStatusListener>()

    private val protoListener = object : ProtoMessageHandler {
        override fun handleMessage(message: SignalMessage?) {
            when (message) {
                is ProtoMessages.SessJoinRes -> {
                    AthLiveLog.info(TAG, "ETSessJoinRes->$message")
                    val joinResult = JoinResult()
                    // Success gives code 0 plus the root and sub channel ids as strings; failure
                    // gives code 1 with no ids. Both keep the raw message as args.
                    if (message.success) {
                        joinStatus = JoinStatus.JOINED
                        joinResult.setCode(0)
                        joinResult.setSid(message.rootChannelId.toString())
                        joinResult.setSubSid(message.subChannelId.toString())
                        joinResult.setArgs(message)
                    } else {
                        joinStatus = JoinStatus.UN_JOIN
                        joinResult.setCode(1)
                        joinResult.setArgs(message)
                    }
                    this@ChannelViewModel.joinResult = joinResult

                    // The posted block reads callback again when it runs, so a leaveChannel before
                    // then nulls it and the result is never delivered.
                    if (callback != null) {
                        handler.post {
                            callback?.onDataLoaded(joinResult)
                        }
                    }

                    // Iterates a copy taken under the lock, so a listener can add or remove
                    // listeners inside onStatusChanged; listeners run on the delivering thread,
                    // not the main thread.
                    for (listener in synchronized(joinStatusListeners) { joinStatusListeners.toList() }) {
                        listener.onStatusChanged(joinStatus)
                    }
                }
                is ProtoMessages.ChannelAuthRes -> {
                    // An auth response drops the cached join, so the next join call goes to the
                    // session instead of returning the stale result.
                    joinResult = null
                    joinStatus = JoinStatus.UN_JOIN
                }
                else -> {
                }
            }
        }
    }

    override fun attachComponent(component: YYChannelComponent) {
        super.attachComponent(component)
        AthLiveLog.info(TAG, "onCreate")
    }

    override fun detachComponent() {
        super.detachComponent()
        AthLiveLog.info(TAG, "onDestroy")

        IProtoMgr.instance().session.removeHandler(protoListener)
        synchronized(joinStatusListeners) { joinStatusListeners.clear() }
        // Drops any callback post still queued, so no result reaches the callback after the
        // onDataNotAvailable below.
        handler.removeCallbacksAndMessages(null)
        joinStatus = JoinStatus.UN_JOIN
        joinResult = null
        callback?.onDataNotAvailable(-1, "YYChannelViewModel has destroy")
        callback = null
    }

    fun join(params: HashMap<String, Any>, callback: IDataCallback<JoinResult>? = null) {
        // Error codes are -1 when not attached and -2 when the signal service is not initialised;
        // neither case changes joinStatus.
        if (!isAttached) {
            callback?.onDataNotAvailable(-1, "YYChannelViewModel is not active")
            return
        }

        val signalServiceInit = IProtoMgr.instance().isInit()
        if (!signalServiceInit) {
            AthLiveLog.errorFormat(TAG, "*** YY signal server is not init ***")
            callback?.onDataNotAvailable(-2, "YY signal server is not init")
            return
        }

        // Both conditions are needed: a cached result with no active session falls through and
        // joins again.
        if (joinResult != null && IProtoMgr.instance().session.hasActiveSess()) {
            AthLiveLog.info(TAG, "YY signal server has been login")
            joinResult?.let { callback?.onDataLoaded(it) }
            return
        }

        // Values go through toString, so 123, 123L and "123" all parse; missing or non-numeric
        // values become 0. appJoinType needs a real Int, so a Long gives 0.
        val sid = params["sid"]?.toString()?.toLongOrNull() ?: 0L
        val subSid = params["subSid"]?.toString()?.toLongOrNull() ?: 0L
        val props = params["props"] as? SparseArray<ByteArray>
        val appJoinType = params["appJoinType"] as? Int ?: 0
        val appctx = params["appctx"] as? ByteArray
        AthLiveLog.info(TAG, "Join with params: sid=$sid subSid=$subSid props$props appJoinType=$appJoinType appctx=$appctx")

        this.callback = callback
        joinStatus = JoinStatus.JOINING

        // The handler is added before join is sent, so the SessJoinRes cannot arrive unobserved.
        IProtoMgr.instance().session.addHandler(protoListener)
        IProtoMgr.instance().session.join(sid, subSid, props, appJoinType, appctx)
    }

    fun leaveChannel() {
        AthLiveLog.info(TAG, "Leave")

        // Clearing callback first means a pending join never reports, and no listener is told
        // about the UN_JOIN set here.
        callback = null
        joinResult = null
        joinStatus = JoinStatus.UN_JOIN

        // 取消频道主消息监听
        IProtoMgr.instance().session.removeHandler(protoListener)

        IProtoMgr.instance().session.leave()
    }

    fun isJoined(): Boolean {
        return joinStatus == JoinStatus.JOINED
    }

    fun getJoinStatus(): JoinStatus {
        return joinStatus
    }

    fun getJoinResult(): JoinResult? {
        return joinResult
    }

    fun addJoinStatusListener(listener: IJoinStatusListener) {
        synchronized(joinStatusListeners) {
            // Adding the same listener twice keeps one entry, so it is notified once per change.
            if (!joinStatusListeners.contains(listener)) {
                joinStatusListeners.add(listener)
            }
        }
    }

    fun removeJoinStatusListener(listener: IJoinStatusListener) {
        synchronized(joinStatusListeners) { joinStatusListeners.remove(listener) }
    }

    companion object {
        const val TAG = "AthLiveApi: YYChannelViewModel"
    }
}
