/*
 * Declares the publisher state and stream controls that Publisher2 inherits: video and audio
 * state, the current config, encoder type lookup, quality switching, extra metadata and
 * server-side recording.
 */
package tv.athena.live.streamanagerchor.api

import tv.athena.live.streamanagerchor.Publisher
import tv.athena.live.streamanagerchor.bean.LiveConfig
import tv.athena.live.streamanagerchor.bean.VideoEncoderType
import tv.athena.live.streambase.model.MetaData

/**
 * Stream Anchor的API能力抽取接口
 */
interface IPublisherApi {
    /**
     * Both state types are nested in Publisher rather than defined here.
     */
    val videoState: Publisher.VideoState
    val audioState: Publisher.AudioState

    /**
     * 推流配置
     */
    val currentLiveConfig: LiveConfig?

    fun getVideoEncoderType(liveConfig: LiveConfig?): VideoEncoderType?

    fun switchQuality(liveConfig: LiveConfig?): Int?

    /**
     * MetaData相关能力
     */
    fun setExtraMetaData(metaData: MetaData): Int

    /**
     *  开始视频云录制
     */
    fun startVideoServerRecord(timeoutSec: Long, info: String)

    /**
     * 停止视频服务器录制
     */
    fun stopVideoServerRecord()
}
