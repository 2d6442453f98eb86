/*
 * Declares microphone controls: capture and encoder switches, audio quality, denoise, mic and
 * speaker volume, volume reporting and a PCM data callback switch. It also offers hooks for
 * encoded frames and mic events. The three enable/config setters and the observer registration
 * return Int, the volume setters return Boolean, and the rest return nothing.
 */
package tv.athena.live.streamanagerchor.api

import tv.athena.live.streamanagerchor.MicEventHandler
import tv.athena.live.thunderapi.callback.AudioEncodedFrameObserver

interface IMicrophoneApi {
    //////////////////  Microphone //////////////////////////

    /**
     * 设置麦克风采集的音频质量
     */
    fun setAudioConfig(sampleRate: Int, channels: Int, profile: Int): Int

    /**
     * Enable/Disable audio capture(Microphone)
     */
    fun enableLocalAudioCapture(enable: Boolean): Int

    /**
     * Enable/disable audio encoder
     */
    fun enableLocalAudioEncoder(enable: Boolean): Int

    val isAudioCaptureEnabled: Boolean

    /**
     * 注册AudioEncodedFrameObserver
     */
    fun registerAudioEncodedFrameObserver(observer: AudioEncodedFrameObserver): Int

    /**
     * 设置降噪
     */
    fun enableDenoise(enable: Boolean)

    val isMicDenoise: Boolean

    fun setMicVolume(volume: Int): Boolean

    fun setLoudSpeakerVolume(volume: Int): Boolean

    /**
     * 启动和停止音量显示
     */
    fun enableCaptureVolumeDisplay(interval: Int, gain: Int, report_interval: Int, report_volume: Int)

    /**
     * 设置mic的事件回调
     * @param handler 事件回调
     */
    fun setMicEventHandler(handler: MicEventHandler)

    /**
     * Sample rate and channel count come with the enable flag, so one call both switches the
     * callback on or off and sets its format.
     */
    fun enableAudioCapturePcmDataCallback(enable: Boolean, sampleRate: Int, channels: Int)

}
