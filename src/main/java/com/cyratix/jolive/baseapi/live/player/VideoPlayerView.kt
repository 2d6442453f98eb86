package com.cyratix.jolive.baseapi.live.player

import android.view.ViewGroup

import com.cyratix.jolive.baseapi.live.interconnect.InterconnectCallback

/**
 * 播放器视频View接口
 * 提供播放、暂停等功能
 */
interface VideoPlayerView {

    /**
     * 开始播放指定流
     * @param streamUrl 流URL
     */
    fun startPlay(streamUrl: String, streamName: String, token: String, realtimeCallback: InterconnectCallback)

    /**
     * 检查流状态
     */
    suspend fun checkStream(
        channelId: String,
        streamName: String,
        token: String,
        playToken: String
    ): Boolean

    /**
     * 绑定容器并开始显示
     * @param container 要绑定的容器布局
     * @return 绑定是否成功
     */
    fun attachTo(container: ViewGroup): Boolean

    /**
     * 暂停视频播放
     */
    fun pause()

    /**
     * 恢复视频播放
     */
    fun resume()

    /**
     * 释放播放器资源
     * 从容器中移除并释放所有资源
     */
    fun release()

    /**
     * 显示播放控制器
     */
    fun showControls()

    /**
     * 隐藏播放控制器
     */
    fun hideControls()

    /**
     * 设置视频播放状态
     * @param state 播放状态
     */
    fun setPlayState(state: Int)

    /**
     * 设置全屏状态
     * @param isFullscreen 是否全屏
     */
    fun setFullscreen(isFullscreen: Boolean)

    /**
     * 设置静音状态
     * @param isMuted 是否静音
     */
    fun setMuted(isMuted: Boolean)

    /**
     * 获取当前播放状态
     * @return 当前播放状态
     */
    fun getPlayState(): Int
}
