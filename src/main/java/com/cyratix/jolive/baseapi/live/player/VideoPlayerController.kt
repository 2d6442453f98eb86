package com.cyratix.jolive.baseapi.live.player

import android.view.ViewGroup

import com.cyratix.jolive.baseapi.ugcvideo.VideoDisplayMode

/**
 * setContainer accepts null, and seekTo positions are in milliseconds. destroy is documented as
 * releasing player resources, while stop is documented as stopping playback. isPlaying and
 * isBuffering are separate queries, so buffering is reported apart from playing.
 */
interface VideoPlayerController {

    /**
     * 设置容器并显示视频
     * @param container 容器视图组
     */
    fun setContainer(container: ViewGroup?)

    /**
     * 设置视频URL
     * @param url 视频URL地址
     */
    fun setVideoUrl(url: String)

    /**
     * 设置自动播放
     * @param autoPlay 是否自动播放
     */
    fun setAutoPlay(autoPlay: Boolean)

    /**
     * 设置循环播放
     * @param loop 是否循环播放
     */
    fun setLooping(loop: Boolean)

    /**
     * 设置静音
     * @param mute 是否静音
     */
    fun setMute(mute: Boolean)

    /**
     * 设置是否显示视频表面
     * @param isVisible 是否显示视频表面
     */
    fun setSurfaceVisible(isVisible: Boolean)

    /**
     * 是否正在播放
     */
    fun isPlaying(): Boolean

    /**
     * 是否正在缓冲
     */
    fun isBuffering(): Boolean

    /**
     * 跳转到指定位置
     * @param position 目标位置（毫秒）
     */
    fun seekTo(position: Long)

    /**
     * 释放播放器资源
     */
    fun destroy()

    /**
     * 停止播放
     */
    fun stop()

    /**
     * 设置视频监听
     * @param listener 视频监听器
     */
    fun setVideoListener(listener: VideoDisplayMode)

}
