/*
 * Handles signal-channel work for the start-live component: joining and leaving the channel, and
 * sending update-channel-info and mic-to-top-first requests. Each request stores its callback in
 * pendingCallbacks under a fixed string, which is also set as the request's session key. The
 * session watcher receives every signal event and posts ClientConfigRes, SessJoinRes and
 * ChannelAuthRes to the main thread. There, a ClientConfigRes whose sessionKey matches a stored
 * callback is delivered and the entry is removed. attachComponent must run first, since it
 * supplies channelApi and starts watching. detachComponent fails and clears any callbacks still
 * waiting.
 */
package tv.athena.live.component.basestartlive

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import com.bratevik.base.SendRequest
import com.bratevik.base.SignalMessage
import com.bratevik.base.SignalWatcher
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.SessionRequest
import com.bratevik.protocol.SvcEvents
import com.bratevik.protocol.ProtoMessages
import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.IYYChannelComponentApi
import tv.athena.live.base.mvvm.ComponentHolder
import tv.athena.live.component.BaseStartLiveComponent
import tv.athena.live.utils.AthLiveLog

class BaseStartLiveViewModel : ComponentHolder<BaseStartLiveComponent>() {

    companion object {

        const val LOG_TAG = "AthLiveApi: BaseStartLiveViewModel bslr=="
        private const val UPDATE_CH_INFO = "updateChInfo"
        private const val MIC_ADD_2_TOP_FIRST = "micAdd2TopFirst"
    }

    /**
     * Obtained from the component manager in attachComponent and set to null on detach. A null
     * value makes joinChannel fail with code -3.
     */
    private var channelApi: IYYChannelComponentApi? = null
    // 服务状态
    private var svcState = 0
    /**
     * Holds callbacks for requests that are still waiting for a reply. The keys are UPDATE_CH_INFO
     * or MIC_ADD_2_TOP_FIRST, the same strings a reply carries back in its sessionKey.
     */
    private val pendingCallbacks = SignalCallbackMap<IDataCallback<*>>()
    /**
     * Used to move response handling off the watcher's thread, so callbacks run on the main
     * looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun attachComponent(component: BaseStartLiveComponent) {
        super.attachComponent(component)
        channelApi = component.manager?.getComponentApi(IYYChannelComponentApi::class.java)
        IProtoMgr.instance().getSession().watch(sessionWatcher)
        AthLiveLog.info(LOG_TAG, "==>Start IProtoMgr watch")
    }

    /**
     * The watcher is removed first, so no replies arrive during teardown. Every stored callback is
     * then failed with -2, because after unwatching no reply could ever complete it.
     */
    override fun detachComponent() {
        IProtoMgr.instance().getSession().unwatch(sessionWatcher)
        AthLiveLog.info(LOG_TAG, "==>Stop IProtoMgr watch")
        leaveChannel()
        channelApi = null
        for (callback in pendingCallbacks.values) {
            callback.onDataNotAvailable(-2, "BaseStartLiveViewModel onDestroy")
        }
        pendingCallbacks.clear()
        super.detachComponent()
    }

    /*
    * 信令会话事件监听
    */
    private val sessionWatcher = object : SignalWatcher {
        // Every event passes through processSvcState. Only the three response types are posted to
        // the main thread, and all other events stop here after being logged.
        override fun onEvent(event: SignalMessage?) {
            AthLiveLog.info(LOG_TAG, "sessionWatcher->$event")
            processSvcState(event!!)

            if (event is ProtoMessages.ClientConfigRes || event is ProtoMessages.SessJoinRes || event is ProtoMessages.ChannelAuthRes) {
                mainHandler.post(object : Runnable {
                    override fun run() {
                        dispatchSessEvent(event)
                    }
                })
            }
        }
    }

    /*
    * 服务状态监听
    */
    private fun processSvcState(event: SignalMessage) {
        // The state is recorded only when both moduleType and eventType are 4. In that case the
        // event is cast to SvcEvents.StateEvent.
        if (event.moduleType == 4 && event.eventType == 4) {
            svcState = (event as SvcEvents.StateEvent).state
            AthLiveLog.info(LOG_TAG, "processSvcState, mSvcState = $svcState")
        }
    }

    /**
     * Only a ClientConfigRes is acted on. A reply whose sessionKey matches neither constant, or
     * one with no stored callback, is logged and dropped.
     */
    private fun dispatchSessEvent(event: SignalMessage?) {
        // 会话事件通知
        if (event is ProtoMessages.ClientConfigRes) {
            val info = event
            AthLiveLog.info(LOG_TAG, buildRequestResultLog(info))
            when (info.sessionKey) {
                UPDATE_CH_INFO -> {
                    val callback = pendingCallbacks[UPDATE_CH_INFO] as IDataCallback<ProtoMessages.ClientConfigRes>?
                    if (callback != null) {
                        dispatchRequestResult(info, callback)
                        pendingCallbacks.remove(UPDATE_CH_INFO)
                    }
                }
                MIC_ADD_2_TOP_FIRST -> {
                    val callback = pendingCallbacks[MIC_ADD_2_TOP_FIRST] as IDataCallback<ProtoMessages.ClientConfigRes>?
                    if (callback != null) {
                        dispatchRequestResult(info, callback)
                        pendingCallbacks.remove(MIC_ADD_2_TOP_FIRST)
                    }
                }
            }
        }
    }

    private fun dispatchRequestResult(event: ProtoMessages.ClientConfigRes, callback: IDataCallback<ProtoMessages.ClientConfigRes>) {
        // mode 0 means success. Any other value is passed on unchanged as the error code.
        if (event.mode == 0) {
            callback.onDataLoaded(event)
        } else {
            // 操作失败，请拿errorCode 对照 ProtoMessages.ClientConfigRes.CONFIG_xxx码表
            callback.onDataNotAvailable(event.mode, "操作失败，请拿errorCode 对照 ProtoMessages.ClientConfigRes.CONFIG_xxx码表")
        }
    }

    /**
     * Besides leaving, this also stops the session watcher. That is why joinChannel registers the
     * watcher again before each join.
     */
    fun leaveChannel() {
        AthLiveLog.info(LOG_TAG, "try leave")
        IProtoMgr.instance().getSession().unwatch(sessionWatcher)
        channelApi?.leave()
    }

    private fun buildRequestResultLog(event: ProtoMessages.ClientConfigRes): String {
        val sb = StringBuilder("ERequestOperRes=>{")
        sb.append("uid=").append(event.uid)
        sb.append(" mOperType=").append(event!!.flagA)
        sb.append(" mResCode=").append(event!!.mode)
        sb.append(" mSubOperType=").append(event!!.flagB)
        sb.append(" ctx=").append(event.sessionKey)
        sb.append("}")
        return sb.toString()
    }

    /**
     * Any failed state check is reported with code -1 and the message from checkSignalState, and
     * nothing is sent. With a null callback the request is still sent, but its session key is not
     * set here.
     */
    fun updateChannelInfo(req: SessionRequest.UpdateChannelInfoReq, callback: IDataCallback<ProtoMessages.ClientConfigRes>?) {
        var error = checkSignalState()
        if (error != null) {
            callback?.onDataNotAvailable(-1, error!!)
            return
        }
        if (callback != null) {
            pendingCallbacks[UPDATE_CH_INFO] = callback
            req.setSessionKey(UPDATE_CH_INFO)
        }
        sendSignalRequest(req as SendRequest, UPDATE_CH_INFO)
    }

    fun addMicToTopFirst(req: SessionRequest.MicAddToTopFirstReq, callback: IDataCallback<ProtoMessages.ClientConfigRes>?) {
        var error = checkSignalState()
        if (error != null) {
            callback?.onDataNotAvailable(-1, error!!)
            return
        }
        if (callback != null) {
            pendingCallbacks[MIC_ADD_2_TOP_FIRST] = callback
            req.setSessionKey(MIC_ADD_2_TOP_FIRST)
        }
        sendSignalRequest(req as SendRequest, MIC_ADD_2_TOP_FIRST)
    }

    private fun sendSignalRequest(req: SendRequest, name: String? = null) {
        val resCode = IProtoMgr.instance().getSession().sendRequest(req)
        AthLiveLog.info(LOG_TAG, "sendSignalRequest: name=$name: req=$req, reCode=$resCode")
    }

    /**
     * The checks run in order and the first failure wins: not attached, then protocol manager not
     * initialised, then not joined. A null channelApi skips the joined check, so the request goes
     * ahead.
     */
    private fun checkSignalState(): String? {
        if (!isAttached) {
            AthLiveLog.errorFormat(LOG_TAG, "BaseStartLiveViewModel is not active")
            return "BaseStartLiveViewModel is not active"
        } else {
            if (!IProtoMgr.instance().isInit()) {
                AthLiveLog.errorFormat(LOG_TAG, "*** YY signal server is not init ***")
                return "YY signal server is not init"
            } else {
                if (channelApi != null && !channelApi!!.hasJoinedChannel()) {
                    AthLiveLog.errorFormat(LOG_TAG, "*** YY signal server is not join ***")
                    return "YY signal server is not join"
                }
            }
        }
        return null
    }

    /**
     * Failure codes: -1 means not attached, -2 means the signal service is not initialised, and -3
     * means there is no channel API. The join result itself comes back through
     * SessionJoinCallback.
     */
    fun joinChannel(sid: Long, subSid: Long, props: SparseArray<ByteArray>?, appJoinType: Int, appctx: ByteArray?, callback: IDataCallback<ProtoMessages.SessJoinRes>?) {
        if (!isAttached) {
            callback?.onDataNotAvailable(-1, "BaseStartLiveViewModel is not active")
            return
        } else if (!IProtoMgr.instance().isInit()) {
            AthLiveLog.errorFormat(LOG_TAG, "*** YY signal server is not init ***")
            callback?.onDataNotAvailable(-2, "YY signal server is not init")
            return
        } else if (channelApi == null) {
            AthLiveLog.errorFormat(LOG_TAG, "*** mChannelApi is null ***")
            callback?.onDataNotAvailable(-3, "Channel api is null")
            return
        }

        val params = HashMap<String, Any?>()
        params["sid"] = sid
        params["subSid"] = subSid
        params["props"] = props
        params["appJoinType"] = appJoinType
        params["appctx"] = appctx
        // The watcher is added again here because leaveChannel removes it. Without it, session
        // replies after a rejoin would not reach dispatchSessEvent.
        IProtoMgr.instance().getSession().watch(sessionWatcher)
        AthLiveLog.info(LOG_TAG, "try join")
        channelApi?.join(params, SessionJoinCallback(callback))
    }

    /**
     * 将频道加入结果转交给调用方回调
     */
    class SessionJoinCallback(private val callback: IDataCallback<ProtoMessages.SessJoinRes>?) : IDataCallback<Any?> {

        /**
         * Expects the channel API to deliver an IAthLiveRoom.JoinResult. Any other type fails the
         * cast.
         */
        override fun onDataLoaded(data: Any?) {
            handleJoinResult(data as IAthLiveRoom.JoinResult)
        }

        /**
         * Passes on args only when it is a SessJoinRes. Otherwise the caller gets -4.
         */
        fun handleJoinResult(result: IAthLiveRoom.JoinResult) {
            if (result.args is ProtoMessages.SessJoinRes) {
                callback?.onDataLoaded(result.args as ProtoMessages.SessJoinRes)
            } else {
                callback?.onDataNotAvailable(-4, "result.args can not cast ETSessJoinRes")
            }
        }

        override fun onDataNotAvailable(resCode: Int, desc: String) {
            callback?.onDataNotAvailable(resCode, desc)
        }
    }
}
