/*
 * A player contract with playback controls, a hosting Fragment and a duration query. It reports
 * position, state updates and playback events through three separate LiveData streams.
 */
package com.cyratix.jolive.baseapi.ugcvideo

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

/**
 * 视频播放器接口
 */
interface VideoPlayer{
    fun start()

    fun pause()

    fun stop()

    fun release()

    fun seekTo(position: Int)

    fun prepare()

    fun setRotation(rotateType: RotateType)

    fun getFragment(): Fragment

    fun getDuration(): Long

    /**
     * 位置
     */
    fun getPositionLiveData(): LiveData<Long>

    /**
     * 状态
     */
    fun getStateLiveData(): LiveData<VideoEvent>

    /**
     * 事件
     */
    fun getEventLiveData(): LiveData<PlaybackEvent>
}
