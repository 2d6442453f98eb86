/*
 * Declares add and remove pairs for each kind of listener that viewer playback reports to: stream
 * state, stream retry, player QoS, miscellaneous events such as CDN line debug info, and play
 * status. Each listener kind has its own pair of methods, so a handler only gets the kind of
 * events it was registered for.
 */
package tv.athena.live.api.playstatus

import tv.athena.live.streamaudience.ILivePlayer

/**
 * @Description: 观众在视频播放过程中，所有的事件通知
 */
interface IVideoPlayStatusEventHandler {


    /**
     * 添加消息监听
     */
    fun addViewerEventHandler(handler: ILivePlayer.StreamStateListener)

    /**
     * 移除消息监听
     */
    fun removeViewerEventHandler(handler: ILivePlayer.StreamStateListener)

    /**
     * 添加消息监听
     */
    fun addStreamEventHandler(handler: ILivePlayer.StreamRetryListener)

    /**
     * 移除消息监听
     */
    fun removeStreamEventHandler(handler: ILivePlayer.StreamRetryListener)


    /**
     * 添加消息监听
     */
    fun addQosEventHandler(handler: ILivePlayer.PlayerListener)

    /**
     * 移除消息监听
     */
    fun removeQosEventHandler(handler: ILivePlayer.PlayerListener)

    /**
     * 添加一些杂项
     */
    fun addMiscEventHandler(handler: IMiscEventHandler)

    /**
     * 移除一些杂项
     */
    fun removeMiscEventHandler(handler: IMiscEventHandler)


    /**
     * Unlike the other registration methods here, this pair accepts a nullable listener.
     */
    fun addPlayStatusListener(listener: VideoPlayStatusListener?)

    fun removePlayStatusListener(listener: VideoPlayStatusListener?)


}
