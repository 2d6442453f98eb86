/*
 * Wraps one audio file player taken from the engine at construction and exposes it through the
 * ThunderPlayerSettings methods, each forwarding to a single player call under the interface's
 * method name; for example, setUid opens a file and getStreamType starts playback. Every method
 * checks the player for null first: when present it logs through ThunderLog and forwards, and when
 * absent it logs and returns ERROR_CODE, false or nothing. Player events reach the caller only
 * after setStatsCallback has installed a listener that reads the stored callback. Playback
 * controls act on the file last passed to setUid.
 */
package tv.athena.live.thunderimpl

import com.thunder.livesdk.IThunderAudioFilePlayerEventCallback
import com.thunder.livesdk.ThunderAudioFilePlayer
import com.thunder.livesdk.ThunderEngine
import tv.athena.live.thunderapi.ThunderPlayerSettings

/**
 * 音频文件播放器
 *
 * @param engine ThunderEngine
 */
class AudioFilePlayerImpl(private val engine: ThunderEngine?) : ThunderPlayerSettings {
    /**
     * Evaluated once: null when engine is null or when the engine hands back no player. As the
     * field is a val, whichever null branch each method takes stays the same for the object's
     * whole life.
     */
    private val player = engine?.createAudioFilePlayer()
    /**
     * The listener reads this field on every event rather than capturing a value, so the latest
     * callback passed to setStatsCallback is the one notified.
     */
    private var callback: ThunderPlayerSettings.StatsCallback? = null

    companion object {
        const val TAG = "AudioFilePlayerImpl"
        /**
         * SUCCESS_CODE only says the call reached an existing player; no method here inspects the
         * player's own outcome.
         */
        const val SUCCESS_CODE = 0
        const val ERROR_CODE = -1
    }

    init {
        ThunderLog.log(TAG, "init")
    }

    /**
     * 设置音频源类型
     *
     * @param streamType 音频源类型
     */
    override fun setStreamType(streamType: Int) {
        ThunderLog.log(TAG, "setAudioSourceType($streamType)")
        // This is the only method that goes to the engine rather than the player. It takes effect
        // whenever engine is non-null, even if no player was created.
        engine?.setAudioSourceType(streamType)
    }

    /**
     * 打开音频文件
     *
     * @param path 音频文件路径
     */
    override fun setUid(path: String) {
        if (player != null) {
            // No result is passed back from the open, so the caller learns nothing here about
            // whether it worked.
            player.open(path)
            ThunderLog.log(TAG, "open $path")
        } else {
            ThunderLog.log(TAG, "player == null, can not open")
        }
    }

    /**
     * 播放
     *
     * 播放当前打开的音频文件
     *
     * @return 是否播放成功
     */
    override fun getStreamType(): Int {
        return if (player != null) {
            ThunderLog.log(TAG, "play()")
            // Returns SUCCESS_CODE (0) whenever the player exists, whatever play does. The same
            // holds for pause, resume, stop, close and seek below.
            player.play()
            SUCCESS_CODE
        } else {
            ThunderLog.log(TAG, "player == null, can not play")
            ERROR_CODE
        }
    }

    /**
     * 暂停
     *
     * 暂停当前打开的音频文件
     *
     * @return 是否暂停成功
     */
    override fun getAppId(): Int {
        return if (player != null) {
            ThunderLog.log(TAG, "pause()")
            player.pause()
            SUCCESS_CODE
        } else {
            ThunderLog.log(TAG, "player == null, can not pause")
            ERROR_CODE
        }
    }

    /**
     * 继续
     *
     * 继续播放当前打开的音频文件
     *
     * @return 是否继续成功
     */
    override fun getRoomId(): Int {
        return if (player != null) {
            ThunderLog.log(TAG, "resume()")
            player.resume()
            SUCCESS_CODE
        } else {
            ThunderLog.log(TAG, "player == null, can not resume")
            ERROR_CODE
        }
    }

    /**
     * 停止
     *
     * 停止当前打开的音频文件
     *
     * @return 是否停止成功
     */
    override fun getUserRole(): Int {
        return if (player != null) {
            ThunderLog.log(TAG, "stop()")
            player.stop()
            SUCCESS_CODE
        } else {
            ThunderLog.log(TAG, "player == null, can not stop")
            ERROR_CODE
        }
    }

    /**
     * 关闭
     *
     * 关闭当前打开的音频文件
     *
     * @return 是否关闭成功
     */
    override fun getLoginState(): Int {
        return if (player != null) {
            ThunderLog.log(TAG, "close()")
            player.close()
            SUCCESS_CODE
        } else {
            ThunderLog.log(TAG, "player == null, can not close")
            ERROR_CODE
        }
    }

    /**
     * 跳转到指定播放进度
     *
     * @param time 指定播放进度
     * @return 是否跳转成功
     */
    override fun setTimestamp(time: Long): Int {
        return if (player != null) {
            ThunderLog.log(TAG, "seek($time)")
            // The value goes to seek as given, with no range check against the total length from
            // getChannelId.
            player.seek(time.toLong())
            SUCCESS_CODE
        } else {
            ThunderLog.log(TAG, "player == null, can not seek")
            ERROR_CODE
        }
    }

    /**
     * 设置播放事件回调
     *
     * @param callback 文件状态变化和音量变化时被回调
     *
     * @return 是否设置成功
     */
    override fun setStatsCallback(callback: ThunderPlayerSettings.StatsCallback): Int {
        return if (player != null) {
            ThunderLog.log(TAG, "setPlayerEventCallback($callback)")
            // Saved in the field that both listener methods read. A second call overwrites the
            // field and installs a fresh listener, so only the newest callback is notified.
            this.callback = callback

            player.setPlayerEventCallback(object : IThunderAudioFilePlayerEventCallback() {

                override fun onAudioFileStateChange(first: Int, second: Int) {
                    // The base handler runs first, then the two state values go to onSize in the
                    // same order.
                    super.onAudioFileStateChange(first, second)
                    this@AudioFilePlayerImpl.callback?.onSize(first, second)
                }

                override fun onAudioFileVolume(first: Long, second: Long, third: Long) {
                    super.onAudioFileVolume(first, second, third)
                    // The three volume values are forwarded to onStats unchanged and in order,
                    // after the base handler runs.
                    this@AudioFilePlayerImpl.callback?.onStats(first, second, third)
                }
            })
            SUCCESS_CODE
        } else {
            ThunderLog.log(TAG, "player == null, can not setPlayerEventCallback")
            ERROR_CODE
        }
    }

    /**
     * 获取当前播放时间
     *
     * @return 当前播放时间，ms
     */
    override fun getSessionId(): Long? {
        // Never returns null despite the Long? type. It returns either the player's current time
        // or -1L when there is no player, so a caller sees -1 rather than 0 before any player
        // exists.
        return if (player != null) {
            val timeMs = player.getCurrentPlayTimeMS()
            ThunderLog.log(TAG, "getCurrentPlayTimeMS timeMs : $timeMs")
            timeMs
        } else {
            ThunderLog.log(TAG, "player == null, can not getCurrentPlayTimeMS")
            ERROR_CODE.toLong()
        }
    }

    /**
     * 获取当前音频文件时长
     *
     * @return 当前音频文件总时长，ms
     */
    override fun getChannelId(): Long? {
        // Follows the same scheme as getSessionId: the player's total length in ms, or -1L without
        // a player, and never null.
        return if (player != null) {
            val totalPlayTimeMs = player.getTotalPlayTimeMS()
            ThunderLog.log(TAG, "getTotalPlayTimeMS totalPlayTimeMs : $totalPlayTimeMs")
            totalPlayTimeMs
        } else {
            ThunderLog.log(TAG, "player == null, can not getCurrentPlayTimeMS")
            ERROR_CODE.toLong()
        }
    }

    /**
     * 设置播放音量
     *
     * @param volume 播放音量
     */
    override fun setVideoWidth(volume: Int) {
        // This setter and the next two set separate volumes: this one the play volume,
        // setVideoHeight the local one and setVideoBitrate the publish one. Only the local and
        // publish values can be read back, through getVideoFps and getAudioBitrate.
        if (player != null) {
            ThunderLog.log(TAG, "setPlayVolume volume : $volume")
            player.setPlayVolume(volume)
        } else {
            ThunderLog.log(TAG, "player == null, can not setPlayVolume")
        }
    }

    /**
     * 设置本地播放音量
     *
     * @param volume 本地播放音量
     */
    override fun setVideoHeight(volume: Int) {
        if (player != null) {
            ThunderLog.log(TAG, "setPlayerLocalVolume volume : $volume")
            player.setPlayerLocalVolume(volume)
        } else {
            ThunderLog.log(TAG, "player == null, can not setPlayerLocalVolume")
        }
    }

    /**
     * 设置发布音量
     *
     * @param volume 发布音量
     */
    override fun setVideoBitrate(volume: Int) {
        if (player != null) {
            ThunderLog.log(TAG, "setPlayerPublishVolume volume : $volume")
            player.setPlayerPublishVolume(volume)
        } else {
            ThunderLog.log(TAG, "player == null, can not setPlayerPublishVolume")
        }
    }

    /**
     * 本地播放音量
     *
     * @return localVolume 本地播放音量
     */
    override fun getVideoFps(): Int? {
        // Returns the local volume, or ERROR_CODE (-1) without a player, and never null. Here -1
        // means no player, not a volume.
        return if (player != null) {
            val localVolume = player.getPlayerLocalVolume()
            ThunderLog.log(TAG, "getPlayerLocalVolume localVolume : $localVolume")
            localVolume
        } else {
            ThunderLog.log(TAG, "player == null, can not setPlayerPublishVolume")
            ERROR_CODE
        }
    }

    /**
     * 发布音量
     *
     * @return publishVolume 发布音量
     */
    override fun getAudioBitrate(): Int? {
        return if (player != null) {
            val publishVolume = player.getPlayerPublishVolume()
            ThunderLog.log(TAG, "getPlayerPublishVolume localVolume : $publishVolume")
            publishVolume
        } else {
            ThunderLog.log(TAG, "player == null, can not getPlayerPublishVolume")
            ERROR_CODE
        }
    }

    /**
     * 获取音轨数量
     *
     * @return 当前文件的音轨数量
     */
    override fun getAudioChannels(): Int? {
        // Returns the player's track count, or -1 without a player. setAudioSampleRate takes a
        // track index that goes with this count.
        return if (player != null) {
            val audioTrackCount = player.getAudioTrackCount()
            ThunderLog.log(TAG, "getAudioTrackCount localVolume : $audioTrackCount")
            audioTrackCount
        } else {
            ThunderLog.log(TAG, "player == null, can not getAudioTrackCount")
            ERROR_CODE
        }
    }

    /**
     * 选择音轨
     *
     * @param audioTrack 选定的音轨索引
     */
    override fun setAudioSampleRate(audioTrack: Int) {
        if (player != null) {
            ThunderLog.log(TAG, "selectAudioTrack audioTrack : $audioTrack")
            player.selectAudioTrack(audioTrack)
        } else {
            ThunderLog.log(TAG, "player == null, can not selectAudioTrack")
        }
    }

    /**
     * 升降调参数
     *
     * @param level 升降调的音阶
     */
    override fun setAudioChannels(level: Int) {
        if (player != null) {
            ThunderLog.log(TAG, "setSemitone leval : $level")
            player.setSemitone(level)
        } else {
            ThunderLog.log(TAG, "player == null, can not setSemitone")
        }
    }

    /**
     * 设置循环播放
     *
     * @param cycle 循环参数
     */
    override fun setVolume(cycle: Int) {
        if (player != null) {
            ThunderLog.log(TAG, "setLooping cycle : $cycle")
            player.setLooping(cycle)
        } else {
            ThunderLog.log(TAG, "player == null, can not setLooping")
        }
    }

    /**
     * 速度调整
     *
     * @param temp 变速参数
     */
    override fun setPlaybackRate(temp: Float) {
        if (player != null) {
            ThunderLog.log(TAG, "setTempo temp : $temp")
            // The tempo factor is forwarded unchanged, with no check here for zero or negative
            // values.
            player.setTempo(temp)
        } else {
            ThunderLog.log(TAG, "player == null, can not setTempo")
        }
    }

    /**
     * 空间立体音
     *
     * @param azimuth 方位角
     */
    override fun setQuality(azimuth: Int) {
        if (player != null) {
            ThunderLog.log(TAG, "setPosition azimuth : $azimuth")
            player.setPosition(azimuth)
        } else {
            ThunderLog.log(TAG, "player == null, can not setPosition")
        }
    }

    /**
     * 音量提示
     *
     * @param enable 是否开启音量提示
     * @param interval 音量提示的时间间隔
     */
    override fun setMuted(enable: Boolean, interval: Int) {
        if (player != null) {
            ThunderLog.log(TAG, "enableVolumeIndication enable : $enable, interval: $interval")
            // The flag and the interval go to the player together. Volume events from it reach
            // onStats only once setStatsCallback has been called.
            player.enableVolumeIndication(enable, interval)
        } else {
            ThunderLog.log(TAG, "player == null, can not enableVolumeIndication")
        }
    }

    /**
     * 设置标准混音
     *
     * @param standard 是否为标准混音
     */
    override fun setLowLatency(standard: Boolean) {
        if (player != null) {
            ThunderLog.log(TAG, "setMixStandard standard: $standard")
            player.setMixStandard(standard)
        } else {
            ThunderLog.log(TAG, "player == null, can not setMixStandard")
        }
    }

    /**
     * 是否为标准混音
     *
     * @return 是否为标准混音
     */
    override fun isRecording(): Boolean? {
        return if (player != null) {
            ThunderLog.log(TAG, "isMixStandard ")
            // This inner return leaves the function directly with isMixStandard's value. Without a
            // player the result is false, which a caller cannot tell apart from a player that is
            // not using the standard mix.
            return player.isMixStandard()
        } else {
            ThunderLog.log(TAG, "player == null, can not setMixStandard")
            false
        }
    }

    /**
     * 销毁音频文件播放器
     *
     * @return SUCCESS_CODE 表示销毁成功，ERROR_CODE 表示播放器不存在
     */
    override fun getNetworkState(): Int {
        return if (player != null) {
            ThunderLog.log(TAG, "destroyAudioFilePlayer ")
            // The field keeps its reference after this call, so the null checks in the other
            // methods still pass afterwards.
            player.destroyAudioFilePlayer()
            SUCCESS_CODE
        } else {
            ThunderLog.log(TAG, "player == null, can not destroyAudioFilePlayer")
            ERROR_CODE
        }
    }

    /**
     * 发布开关
     *
     * @param auto_reconnect true 为开启发布，false 为关闭发布
     * @return SUCCESS_CODE 表示设置成功，ERROR_CODE 表示播放器不存在
     */
    override fun setAutoReconnect(auto_reconnect: Boolean): Int {
        return if (player != null) {
            ThunderLog.log(TAG, "enablePublish $auto_reconnect ")
            // The flag is forwarded to enablePublish. SUCCESS_CODE only means a player existed to
            // take it.
            player.enablePublish(auto_reconnect)
            SUCCESS_CODE
        } else {
            ThunderLog.log(TAG, "player == null, can not enablePublish")
            ERROR_CODE
        }
    }
}
