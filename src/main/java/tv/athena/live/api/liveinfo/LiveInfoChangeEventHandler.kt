/*
 * Declares registration of LiveInfoChangeListener observers and exposes the current listener list.
 * Listener arguments are nullable, and one add overload takes an extra apply flag.
 */
package tv.athena.live.api.liveinfo

import tv.athena.live.api.liveinfo.listener.LiveInfoChangeListener

/**
 * 直播信息变化的事件中心
 */
interface LiveInfoChangeEventHandler {


    fun addLiveInfoChangeListener(listener: LiveInfoChangeListener?)

    fun removeLiveInfoChangeListener(listener: LiveInfoChangeListener?)

    fun getListeners(): List<LiveInfoChangeListener>

    /**
     * 监听注册
     * @param apply 满足条件的是否回调
     */
    fun addLiveInfoChangeListener(listener: LiveInfoChangeListener?, apply : Boolean)
}
