/*
 * Declares the settings surface of a player. It has getters for stream type, app, room, session,
 * channel, login and network state. It has setters for user ID, video size and bitrate, audio
 * format, volume, playback rate, quality, mute, latency and reconnection. Several Int values are
 * codes whose meanings sit in the types named by @see, and StatsCallback is the listener type that
 * setStatsCallback accepts.
 */
package tv.athena.live.thunderapi

interface ThunderPlayerSettings {
    fun getStreamType(): Int
    fun setStreamType(streamType: Int)
    /**
     * 设置用户自定义ID
     */
    fun setUid(uid: String)
    /**
     * 获取AppId
     */
    fun getAppId(): Int
    /**
     * 获取房间号
     */
    fun getRoomId(): Int
    /**
     * 获取用户角色
     * 需要先登陆后，再查询
     * @see ThunderPlayerLoginUserRole
     */
    fun getUserRole(): Int
    /**
     * 获取登录状态
     * @see ThunderPlayerLoginState
     */
    fun getLoginState(): Int
    /**
     * Like setStatsCallback and setAutoReconnect, this setter returns an Int result rather than
     * Unit.
     */
    fun setTimestamp(timestamp: Long): Int
    /**
     * 设置状态回调
     */
    fun setStatsCallback(callback: StatsCallback): Int
    /**
     * 会话ID
     */
    fun getSessionId(): Long?
    /**
     * 获取频道ID
     */
    fun getChannelId(): Long?
    /**
     * 设置视频流的宽度
     */
    fun setVideoWidth(width: Int)
    /**
     * 设置视频流的高度
     */
    fun setVideoHeight(height: Int)
    /**
     * 设置视频流的视频码率
     */
    fun setVideoBitrate(bitrate: Int)
    /**
     * 获取视频流的帧率
     */
    fun getVideoFps(): Int?
    /**
     * 获取音频码率
     */
    fun getAudioBitrate(): Int?
    /**
     * 获取音频流的声道个数
     */
    fun getAudioChannels(): Int?
    /**
     * 设置音频采样率
     * @see ThunderPlayerAudioSamplerate
     */
    fun setAudioSampleRate(sampleRate: Int)
    /**
     * 设置音频流的声道个数
     * @param channel 声道个数，1为单声道，2为双声道
     */
    fun setAudioChannels(channel: Int)
    /**
     * 设置音量
     */
    fun setVolume(volume: Int)
    /**
     * 设置播放速率
     */
    fun setPlaybackRate(rate: Float)
    /**
     * 设置播放质量
     * @see ThunderPlayerPlayQuality
     */
    fun setQuality(quality: Int)
    /**
     * 设置静音
     */
    fun setMuted(mute: Boolean, userId: Int)
    /**
     * 设置是否启用低延迟模式
     * 可以设置最低的延迟,但是媒体流的播放流畅度会有所降低。因此在单房间观看模式下,建议启用低延迟模式
     */
    fun setLowLatency(low: Boolean)
    /**
     * 判断当前是否在录制
     */
    fun isRecording(): Boolean?
    /**
     * 获取网络状态
     * @see ThunderPlayerNetworkState
     */
    fun getNetworkState(): Int
    /**
     * 设置断线重连,在网络重连时播放流自动尝试重连
     */
    fun setAutoReconnect(auto: Boolean): Int

    /**
     * Both methods have empty default bodies, so an implementer overrides only the ones it needs.
     */
    interface StatsCallback {
        /**
         * Receives round-trip time, lost packets and total data as Long values; no units are fixed
         * here.
         */
        fun onStats(rtt: Long, packageLost: Long, totalData: Long) {

        }

        /**
         * Receives a width and height pair as Int values.
         */
        fun onSize(width: Int, height: Int) {

        }

    }
}
