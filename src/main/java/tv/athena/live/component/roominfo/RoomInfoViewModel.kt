/*
 * Keeps registered room-info listeners supplied with live-room info while a RoomInfoComponent is
 * attached. Attaching registers a join-status listener, an app-id channel broadcast, a
 * live-room-info broadcast, a network subscription and message-bus delivery, and detaching removes
 * each one again. Updates come from two paths: server broadcasts, and getLiveRoomInfo requests
 * started by joining a channel, switching to Wi-Fi or returning to the foreground. Both paths read
 * and write mLastRoomInfoTimestamp so that older updates are dropped. The nested binder passes
 * ApplicationStatus messages to appStatus through a weak reference.
 */
package tv.athena.live.component.roominfo

import android.os.Message
import com.yy.lpfm2.clientproto.nano.Lpfm2ClientLiveroom
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.SessionRequest
import java.lang.ref.WeakReference
import tv.athena.annotation.MessageBinding
import tv.athena.core.bus.MessageBus
import tv.athena.core.bus.MessageCenter
import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.api.IRoomInfoComponentApi
import tv.athena.live.api.IYYChannelComponentApi
import tv.athena.live.base.mvvm.ComponentHolder
import tv.athena.live.common.ConfigConsumerManager
import tv.athena.live.component.RoomInfoComponent
import tv.athena.live.config.RoomConfigConsumer
import tv.athena.live.request.callback.FailureBody
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.ResponseCallback
import tv.athena.live.request.callback.SuccessBody
import tv.athena.live.room.api.INetworkProvider
import tv.athena.live.status.ApplicationStatus
import tv.athena.live.utils.AthLiveLog

class RoomInfoViewModel : ComponentHolder<RoomInfoComponent>() {

    companion object {
        const val TAG = "RoomInfoViewModel"
        const val DEFAULT_SERVICE_TYPE = 0
    }

    /**
     * Last accepted update time, shared by the broadcast path and the request path; 0 means
     * nothing has been accepted yet, so the first update always passes.
     */
    private var mLastRoomInfoTimestamp: Long = 0
    private val mListeners = HashSet<IRoomInfoComponentApi.AbsLiveRoomInfoListener>()
    private var mBroadcastKey: String? = null

    /**
     * Only a change to Wi-Fi triggers a refetch; changes to other networks are ignored.
     */
    private val mOnNetworkCallback: INetworkProvider.OnNetworkCallback = object : INetworkProvider.OnNetworkCallback {
        override fun onNetChanged(isWifi: Boolean) {
            if (isWifi) {
                getRoomInfoImmediately()
            }
        }

    }

    override fun attachComponent(component: RoomInfoComponent) {
        onComponentCreated(component)
    }

    fun onComponentCreated(component: RoomInfoComponent) {
        // The component is stored first, so the isAttached checks and component lookups in later
        // callbacks can see it.
        super.attachComponent(component)
        // When the channel API is absent, neither the join listener nor the app-id broadcast is
        // registered, but the room-info broadcast below is still registered.
        val joinApi: IYYChannelComponentApi? = component.manager.getComponentApi(IYYChannelComponentApi::class.java)
        if (null != joinApi) {
            AthLiveLog.info(TAG, "onCreate: addJoinChannelStatusListener")
            joinApi.addJoinStatusListener(mJoinChannelStatusListener)
            registerChannelBroadcast()
        } else {
            AthLiveLog.errorFormat(TAG, "onCreate: Missing IYYChannelComponentApi, ignore registerChannelBroadcastWithAppId")
        }
        // The returned key is the only handle detachComponent has to unregister this broadcast.
        mBroadcastKey = component.api?.registerLiveRoomInfoBroadcast(object : ResponseCallback<Lpfm2ClientLiveroom.UpdateLiveRoomInfoBroadcast> {
            override fun onSuccess(successBody: SuccessBody<Lpfm2ClientLiveroom.UpdateLiveRoomInfoBroadcast>) {
                // A missing response body gives -1; nothing is delivered for it because the run
                // block below is skipped.
                val timestamp: Long = successBody.rsp?.timestamp ?: -1
                AthLiveLog.info(TAG, "onBroadcast: timestamp=$timestamp, mLastRoomInfoTimestamp=$mLastRoomInfoTimestamp")
                // A broadcast must be strictly newer than the last accepted update: with
                // last=1000, an incoming 1000 is dropped and 1001 is delivered.
                if (mLastRoomInfoTimestamp > 0 && timestamp - mLastRoomInfoTimestamp <= 0) {
                    AthLiveLog.info(TAG, "onBroadcast: Ignore, interval<=0 ms")
                    return//小于上次时间戳，不处理
                } else {
                    mLastRoomInfoTimestamp = timestamp
                    // Every listener receives the same broadcast object.
                    successBody.rsp?.run {
                        for (listener in mListeners) {
                            listener.onUpdateLiveRoomInfo(this)
                        }
                    }
                }
            }
        })
        component.room?.engine?.networkProvider?.subscribeNetworkStatus(mOnNetworkCallback)
        MessageCenter.register(this)
        AthLiveLog.info(TAG, "onCreate: registerLiveRoomInfoBroadcast: $mBroadcastKey")
    }

    override fun detachComponent() {
        unRegisterChannelBroadcast()
        // The API is looked up again here; if the component or its manager is already gone, the
        // join listener is not removed.
        val joinApi: IYYChannelComponentApi? = component?.manager?.getComponentApi(IYYChannelComponentApi::class.java)
        if (null != joinApi) {
            joinApi.removeJoinStatusListener(mJoinChannelStatusListener)
        }
        mBroadcastKey?.run {
            AthLiveLog.info(TAG, "onDestroy, unRegisterLiveRoomInfoBroadcast: $this")
            component?.api?.unRegisterLiveRoomInfoBroadcast(this)
        }
        // Clearing the set stops any late callback from reaching old listeners.
        mListeners.clear()
        component?.room?.engine?.networkProvider?.unSubscribeNetworkStatus(mOnNetworkCallback)
        MessageCenter.unregister(this)
        super.detachComponent()
    }

    fun addLiveRoomInfoListener(listener: IRoomInfoComponentApi.AbsLiveRoomInfoListener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener)
        }
    }

    fun removeLiveRoomInfoListener(listener: IRoomInfoComponentApi.AbsLiveRoomInfoListener) {
        mListeners.remove(listener)
    }

    private val mJoinChannelStatusListener: IYYChannelComponentApi.IJoinStatusListener = object : IYYChannelComponentApi.IJoinStatusListener {

        override fun onStatusChanged(joinStatus: IAthLiveRoom.JoinStatus) {
            // Status changes that arrive after detach are ignored.
            if (!isAttached) {
                return
            }
            AthLiveLog.info(TAG, "IJoinStatusListener.onStatusChanged: $joinStatus")
            if (IAthLiveRoom.JoinStatus.JOINED == joinStatus) {
                getRoomInfoImmediately()
            }
        }
    }

    //注册频道变化广播
    private fun registerChannelBroadcast() {
        // The app id is resolved through the room config chain, and any null along it falls back
        // to DEFAULT_SERVICE_TYPE; unRegisterChannelBroadcast resolves it the same way.
        val appId: Int = ConfigConsumerManager.getInstance().getConsumer(RoomConfigConsumer::class.java)?.getConfig()?.getServiceTypeResolver()?.getServiceType(DEFAULT_SERVICE_TYPE)
                ?: DEFAULT_SERVICE_TYPE
        // The return code is only logged; a failed registration is not retried.
        val reCode: Int = IProtoMgr.instance().getSession().sendRequest(SessionRequest.RegisterBroadcastByAppId(intArrayOf(appId)))
        AthLiveLog.info(TAG, "registerChannelBroadcast: appId=$appId, reCode=$reCode")
    }

    //取消注册频道变化广播
    private fun unRegisterChannelBroadcast() {
        val appId: Int = ConfigConsumerManager.getInstance().getConsumer(RoomConfigConsumer::class.java)?.getConfig()?.getServiceTypeResolver()?.getServiceType(DEFAULT_SERVICE_TYPE)
                ?: DEFAULT_SERVICE_TYPE
        val reCode: Int = IProtoMgr.instance().getSession().sendRequest(SessionRequest.UnregisterBroadcastByAppId(intArrayOf(appId)))
        AthLiveLog.info(TAG, "unRegisterChannelBroadcastWithAppId: appId=$appId, reCode=$reCode")
    }

    /**
     * 获取频道信息
     */
    private fun getRoomInfoImmediately() {
        if (!isAttached) {
            return
        }
        AthLiveLog.info(TAG, "getRoomInfoImmediately")
        val joinApi: IYYChannelComponentApi? = component?.manager?.getComponentApi(IYYChannelComponentApi::class.java)
        // The request is sent only when the channel API exists and has a join result, since the
        // request needs its sid and subSid.
        val joinResult = joinApi?.joinResult ?: return
        val req: Lpfm2ClientLiveroom.GetLiveRoomInfoReq = Lpfm2ClientLiveroom.GetLiveRoomInfoReq()
        req.sid = joinResult.sid
        req.ssid = joinResult.subSid

        component?.api?.getLiveRoomInfo(req, object : RequestResultCallback<Lpfm2ClientLiveroom.GetLiveRoomInfoResp> {
            override fun onSuccess(successBody: SuccessBody<Lpfm2ClientLiveroom.GetLiveRoomInfoResp>) {
                // Checked again because the response can arrive after detachComponent.
                if (!isAttached) {
                    return
                }
                AthLiveLog.info(TAG, "getLiveRoomInfo.onMessageSuccess: ${successBody.rsp}")
                val resp = successBody.rsp
                if (null != resp) {
                    val liveRoomInfo = resp.liveRoomInfo
                    if (null != liveRoomInfo) {
                        // This path stamps updates with the local clock, not a server time. If a
                        // broadcast set last=5000 and the local clock reads 4000, this response is
                        // dropped.
                        val timestamp: Long = System.currentTimeMillis()
                        if (mLastRoomInfoTimestamp <= 0 || timestamp - mLastRoomInfoTimestamp > 0) {
                            mLastRoomInfoTimestamp = timestamp
                            for (listener in mListeners) {
                                // Each listener gets its own wrapper, but every wrapper holds the
                                // same liveRoomInfo.
                                val broadcast = Lpfm2ClientLiveroom.UpdateLiveRoomInfoBroadcast()
                                broadcast.liveRoomInfo = liveRoomInfo
                                broadcast.timestamp = timestamp
                                listener.onUpdateLiveRoomInfo(broadcast)
                            }
                        }
                    }
                }
            }

            override fun onFailure(failureBody: FailureBody) {
                AthLiveLog.warn(TAG, "getLiveRoomInfo.onMessageFail: $failureBody")
            }
        })
    }

    //前后台切换时判断
    @MessageBinding
    fun appStatus(applicationStatus: ApplicationStatus) {
        AthLiveLog.info(TAG, "appStatus [status : ${applicationStatus.status}]")
        // Only a move to the foreground triggers a refetch; every other status is just logged.
        when (applicationStatus.status) {
            ApplicationStatus.Status.ONFOREGROUND -> {
                AthLiveLog.info(TAG, "appOnForeground: getRoomInfoImmediately")
                getRoomInfoImmediately()
            }
            else -> {
                //不做处理
            }
        }
    }

    /**
     * Subscribes the view model to ApplicationStatus messages without keeping it alive, because it
     * holds the model only through a weak reference.
     */
    class `$SlyBinder` internal constructor(model: RoomInfoViewModel?, private val messageDispatcher: MessageBus) : MessageBus.MessageSubscriber {
        private val target: WeakReference<RoomInfoViewModel> = WeakReference(model)

        override fun getSubscriptions(): ArrayList<MessageBus.SubscriptionInfo> {
            val subscriptionList = ArrayList<MessageBus.SubscriptionInfo>()
            // This is the only subscription, so deliver only ever has to handle ApplicationStatus.
            val subscriptionInfo: MessageBus.SubscriptionInfo = MessageBus.SubscriptionInfo(ApplicationStatus::class.java, true, false, 0L)
            subscriptionList.add(subscriptionInfo) //前后台切换时判断

            return subscriptionList
        }

        override fun deliver(message: Message) {
            // If the model has been garbage-collected, the message is silently dropped.
            val model = target.get() ?: return
            if (message.obj is ApplicationStatus) {
                model.appStatus(message.obj as ApplicationStatus)
            }
        }
    }
}
