/*
 * Keeps the listeners that receive live-info add, update and remove callbacks. A new listener can
 * be replayed the live infos already held. Registration goes through one internal method that
 * ignores null and skips listeners already in the list. getListeners exposes the backing
 * copy-on-write list, and notifiers iterate it directly. Each iteration works on a snapshot, so a
 * listener may add or remove listeners during a callback without a
 * ConcurrentModificationException.
 */
package tv.athena.live.component.liveinfo

import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.live.api.liveinfo.LiveInfoChangeEventHandler
import tv.athena.live.api.liveinfo.listener.LiveInfoChangeListener
import tv.athena.live.component.YYViewerComponentApiImpl
import tv.athena.live.utils.AthLiveLog
import tv.athena.util.CollectionUtil

/**
 * 直播间直播信息相关事件处理组件，主要功能：
 *
 * 1. 提供LiveInfoChangeListener的注册和反注册方法
 * 2. 通知完成上述类的回调事件
 */
class LiveInfoChangeEventHandlerImpl(viewerComponentApi: YYViewerComponentApiImpl) : LiveInfoChangeEventHandler {

    private val componentApi: YYViewerComponentApiImpl = viewerComponentApi

    private val listeners = CopyOnWriteArrayList<LiveInfoChangeListener>()

    /**
     * Defaults needInit to true, so the listener immediately receives current infos.
     */
    override fun addLiveInfoChangeListener(listener: LiveInfoChangeListener?) {
        addLiveInfoChangeListener(listener, true)
    }

    override fun addLiveInfoChangeListener(listener: LiveInfoChangeListener?, needInit: Boolean) {
        addLiveInfoChangeListenerInternal(listener, needInit, false)
    }

    override fun removeLiveInfoChangeListener(listener: LiveInfoChangeListener?) {
        AthLiveLog.info(LiveInfoChangeEventHandlerTag.TAG, "removeLiveInfoChangeListener called with: listener = [$listener]")
        if (listener == null) return
        listeners.remove(listener)
    }

    override fun getListeners(): List<LiveInfoChangeListener> {
        return listeners
    }

    private fun addLiveInfoChangeListenerInternal(listener: LiveInfoChangeListener?, needInit: Boolean,
                                                  addToHead: Boolean) {
        AthLiveLog.info(LiveInfoChangeEventHandlerTag.TAG, "addLiveInfoChangeListener called with: listener = [$listener], needInit = [$needInit], addToHead:$addToHead")
        // A listener already registered is not added twice, but it still receives the replay below
        // when needInit is set.
        if (listener == null) return
        if (!listeners.contains(listener)) {
            // Every shown caller passes false, so listeners are appended in registration order.
            if (addToHead) {
                listeners.add(0, listener) //添加到链表头部
            } else {
                listeners.add(listener) //默认，添加到链表尾部
            }
        }
        if (needInit) {
            val liveInfos = componentApi.liveInfoListHolder.getLiveInfoList()
            // Nothing is replayed when the holder is empty, so onAddLiveInfos never receives an
            // empty list here.
            if (!CollectionUtil.isEmpty(liveInfos)) {
                listener.onAddLiveInfos(liveInfos)
            }
        }
    }
}
