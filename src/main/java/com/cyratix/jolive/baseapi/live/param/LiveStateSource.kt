package com.cyratix.jolive.baseapi.live.param

import androidx.lifecycle.LiveData

/**
 * Reads are exposed as observable LiveData; the only write path is updateParams, whose map values
 * must be non-null.
 */
interface LiveStateSource {
    /**
     * 获取房间id
     * @return LiveData<String> 房间ID
     */
    fun getRoomId(): LiveData<String>

    /**
     * 获取成员信息
     * @return LiveData<List<JoLiveInfo>> 返回一组包含成员详细信息的JoLiveInfo对象，包裹在LiveData中以便观察数据变化
     */
    fun getMembers(): LiveData<List<JoLiveInfo>>

    /**
     * 获取音频流列表
     * @return 返回LiveData包裹的音频流信息列表
     */
    fun getAudioStreams(): LiveData<List<AudioStreamInfo>>

    /**
     * 更新参数
     * @param params 包含要更新的参数的映射集合
     */
    fun updateParams(params: Map<String, Any>)
}
