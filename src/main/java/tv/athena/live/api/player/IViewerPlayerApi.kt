package tv.athena.live.api.player

import android.view.ViewGroup
import tv.athena.live.api.entity.StartVideoParams
import tv.athena.live.api.entity.VideoScaleMode
import tv.athena.live.streamaudience.model.VideoGearInfo

/**
 * @Description: 播放器接口
 */
interface IViewerPlayerApi {
    /**
     * 播放器初始化
     *
     */
    fun init()

    /**
     * 设置渲染控件
     *
     * @param container   用于显示视频图像的控件
     */
    fun setVideoContainer(container: ViewGroup)


    /**
     * 设置 视频渲染显示模式
     */
    fun setScaleMode(mode: VideoScaleMode?)

    /**
     * 开始播放视频流
     *
     * @param params:      视频参数
     */
    fun startPlay(params: StartVideoParams)

    /**
     * 停止播放。
     *
     */
    fun stopPlay()

    /**
     * 切换清晰度
     */
    fun switchQuality(gear: VideoGearInfo, switchType: Int, autoSwitchReason: Int)

    /**
     * 释放播放器资源
     *
     * @param clearLastFrame: 释放时 是否清空最后一帧画面
     */
    fun release(clearLastFrame: Boolean)


    /**
     * 启用直播的音频
     *
     */
    fun enableAudio(enabled: Boolean)

    /**
     * 启用直播的视频
     *
     */
    fun enableVideo(enabled: Boolean)

    /**
     * 获取当前播放器流的视频enable状态
     *
     * @return true:  流enable 帧渲染， false: 流disable 不进行帧渲染。
     */
    fun isVideoEnable(): Boolean


    /**
     * 获取当前播放器音频流的enable状态
     *
     * @return true: 流enable, false: 流disable
     */
    fun isAudioEnable(): Boolean


    /**
     * 设置Surface 视频 mediaOverlay 层级
     */
    fun setZOrderMediaOverlay(enable: Boolean)

    /**
     * 设置Surface 视频 OnTop层级
     */
    fun setZOrderOnTop(enable: Boolean)
}
