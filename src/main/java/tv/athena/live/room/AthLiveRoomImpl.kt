/*
 * Live room that owns a component manager and an engine, and relays room events to its components.
 * Construction creates and starts the configured components. activeOn attaches the room: it
 * subscribes to process lifecycle and message-bus events, starts the engine, hands the room to
 * each LiveRoomComponent and watches the business room id. activeOff undoes all of this. destroy
 * runs activeOff, destroys the components and blocks later lazy loading. Channel status events,
 * room id changes and app foreground/background events are then fanned out to the components.
 */
package tv.athena.live.room

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import tv.athena.annotation.MessageBinding
import tv.athena.core.bus.MessageCenter
import tv.athena.live.api.ComponentConfig
import tv.athena.live.api.IAthLiveRoom
import tv.athena.live.api.IDataCallback
import tv.athena.live.api.LiveRoomDataModel
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.mvvm.LiveRoomComponent
import tv.athena.live.status.ApplicationStatus
import tv.athena.live.player.bean.ChannelStatusEvent
import tv.athena.live.utils.AthLiveLog

/**
 * 房间
 *
 */
class AthLiveRoomImpl(private val initParams: IAthLiveRoom.AthLiveRoomInitParams) : AthLiveRoomBase(), LifecycleObserver {

    companion object {
        const val TAG = "AthLiveRoomImpl"
    }

    /**
     * Set only by activeOn and read only by the activeOff log line.
     */
    private var extraParams: HashMap<String, Any>? = null
    /**
     * Set by destroy; once true, lazyLoadComponents ignores every request.
     */
    private var destroyed: Boolean = false
    private val componentManager = LiveRoomComponentManager()
    private val dataModel = LiveRoomDataModel()

    init {
        // Copies the configured component class list into a new ArrayList before handing it to the
        // manager.
        val components = ArrayList(initParams.componentConfig?.components)

        // Components are created and receive onCreate here, so they exist before activeOn is ever
        // called.
        componentManager.initComponent2(initParams.roomId, initParams.uid, components)
    }

    override fun createEngine(): RoomEngine {
        return DefaultRoomEngine()
    }

    override fun activeOn(extraParams: HashMap<String, Any>, callback: IDataCallback<IAthLiveRoom.JoinResult>) {
        AthLiveLog.info(TAG, "activeOn: $initParams")
        this.extraParams = extraParams
        attachRoom()

        // 监听房间号修改
        componentManager.mvvmStore?.removeBzSidObserver(roomIdObserver)
        // Removing first means a repeated activeOn leaves only one registration of roomIdObserver.
        // The forever observer stays until activeOff removes it.
        componentManager.mvvmStore?.observeBzSidForever(roomIdObserver)
    }

    /**
     * Kept as one instance so the remove and observe calls in activeOn and activeOff all refer to
     * the same observer.
     */
    private val roomIdObserver = Observer<String> {
        notifyLiveRoomIdChanged(it)
    }

    override fun updateUid(uid: Long) {
        AthLiveLog.info(TAG, "updateUid: $uid")
        componentManager.mvvmStore.myUid = uid
    }

    /**
     * Deactivates and resets the store and stops watching the room id before detaching, so no room
     * id change reaches components after they lose the room.
     */
    override fun activeOff() {
        AthLiveLog.info(TAG, "activeOff: $extraParams")
        componentManager.mvvmStore?.setActive(false)
        componentManager.mvvmStore?.reset()
        componentManager.mvvmStore?.removeBzSidObserver(roomIdObserver)
        detachRoom()
    }

    /**
     * Calls activeOff even if the room was never activated. The engine's started flag makes
     * stopEngine a no-op in that case.
     */
    override fun destroy() {
        activeOff()
        componentManager.destroyComponents()
        destroyed = true
    }

    private fun attachRoom() {
        // Any exception from lifecycle registration is swallowed, so attaching still goes on to
        // bus registration and engine start.
        try {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        } catch (e: Exception) {
        }
        // Registration lets the bus deliver ChannelStatusEvent to onChannelStatusEvent.
        MessageCenter.register(this)
        (engine as RoomEngine).startEngine()

        // Components get the room only after the engine has started.
        notifyAttachedToRoom()
    }

    private fun detachRoom() {
        try {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        } catch (e: Exception) {

        }
        MessageCenter.unregister(this)
        (engine as RoomEngine).stopEngine()

        notifyDetachedFromRoom()
    }

    override fun <T: IComponentApi> getLiveRoomComponentApi(api: Class<T>): T {
        return componentManager.getComponentApi(api)
    }

    /**
     * Refreshes the single shared dataModel from the store on each call and returns that same
     * instance.
     */
    override fun getLiveRoomDataModel(): LiveRoomDataModel {
        dataModel.sid = componentManager.mvvmStore?.bzSid
        dataModel.uid = componentManager.mvvmStore?.myUid
        return dataModel
    }

    /**
     * 房间生命内周期观察者 建立
     */
    private fun notifyAttachedToRoom() {
        AthLiveLog.info(TAG, "notifyComponentAttachedToRoom")
        // Each notify method loops over the same map, and only components that are
        // LiveRoomComponent instances are called. Other components are skipped.
        val keys = componentManager.getComponents().keys
        for (key in keys) {
            val component = componentManager.getComponents()[key]
            (component as? LiveRoomComponent<*, *, *>)?.setRoom(this)
        }
    }


    /**
     * 房间生命内周期观察者 移除
     */
    private fun notifyDetachedFromRoom() {
        AthLiveLog.info(TAG, "notifyComponentDetachedFromRoom")
        val keys = componentManager.getComponents().keys
        for (key in keys) {
            val component = componentManager.getComponents()[key]
            (component as? LiveRoomComponent<*, *, *>)?.clearRoom()
        }
    }

    /**
     * 加入服务端频道
     */
    private fun notifyJoinServerChannel(channelId: String) {
        AthLiveLog.info(TAG, "notifyJoinServerChannel: $channelId")
        val keys = componentManager.getComponents().keys
        for (key in keys) {
            val component = componentManager.getComponents()[key]
            (component as? LiveRoomComponent<*, *, *>)?.onChannelMessage(channelId)
        }
    }

    /**
     * 离开服务端频道
     */
    private fun notifyLeaveServerChannel(channelId: String) {
        AthLiveLog.info(TAG, "notifyLeaveServerChannel: $channelId")
        val keys = componentManager.getComponents().keys
        for (key in keys) {
            val component = componentManager.getComponents()[key]
            (component as? LiveRoomComponent<*, *, *>)?.onCustomMessage(channelId)
        }
    }

    /**
     * 业务房间号变更
     */
    private fun notifyLiveRoomIdChanged(bzSid: String) {
        AthLiveLog.info(TAG, "notifyLiveRoomIdChanged: $bzSid")
        val keys = componentManager.getComponents().keys
        for (key in keys) {
            val component = componentManager.getComponents()[key]
            (component as? LiveRoomComponent<*, *, *>)?.onStreamMessage(bzSid)
        }
    }

    /**
     * 频道状态变更监听
     */
    @MessageBinding
    fun onChannelStatusEvent(channelStatusEvent: ChannelStatusEvent) {
        AthLiveLog.warn(TAG, "onChannelStatusEvent: $channelStatusEvent")
        // Status 1 forwards the sid as a join and 2 as a leave. Statuses -1 and 0 do nothing, and
        // any other value is only logged.
        when (channelStatusEvent.status) {
            -1, 0 -> {
                // 这两种状态无需处理
            }
            1 -> {
                notifyJoinServerChannel(channelStatusEvent.sid)
            }
            2 -> {
                notifyLeaveServerChannel(channelStatusEvent.sid)
            }
            else -> AthLiveLog.warn(TAG, "onChannelStatusEvent: unHandle status")
        }
    }

    /**
     * 前台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun appOnForeground() {
        AthLiveLog.info(TAG, "appOnForeground")
        // Posts the application status on the bus before the components receive onStart.
        MessageCenter.post(ApplicationStatus(ApplicationStatus.Status.ONFOREGROUND))
        componentManager.getComponents().keys.forEach {
            componentManager.getComponents()[it]?.onStart()
        }
    }

    /**
     * 后台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun appOnBackground() {
        AthLiveLog.info(TAG, "appOnBackground")
        MessageCenter.post(ApplicationStatus(ApplicationStatus.Status.ONBACKGROUND))
        // Every component in the map receives onStop, not only LiveRoomComponent instances.
        componentManager.getComponents().keys.forEach {
            componentManager.getComponents()[it]?.onStop()
        }
    }

    override fun lazyLoadComponents(componentConfig: ComponentConfig) {
        if (destroyed) {
            AthLiveLog.warn(TAG, "lazyLoadComponents: liveRoom is call destroy, ignore!")
            return
        }

        AthLiveLog.info(TAG, "lazyLoadComponents: $componentConfig")
        // Newly loaded LiveRoomComponent instances get the room at once, whether or not activeOn
        // has run.
        componentManager.lazyLoadComponent(componentConfig.components)?.forEach {
            if (it is LiveRoomComponent<*, *, *>) {
                it.setRoom(this)
            }
        }
    }

    override fun toString(): String {
        return "AthLiveRoomImpl(obj=${super.toString()} initParams=$initParams)"
    }
}
