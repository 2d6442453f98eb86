/*
 * Listens to Thunder engine events and turns them into PlayerMessage objects posted to
 * PlayerMessageCenter, each tagged with the ThunderManager's current channel info. Audio-level and
 * video-decode events go to a ThunderAudioTracker. Mute and speaker-level events update two uid
 * sets: audioStoppedSet holds uids whose remote audio is muted, and currentUidSetWithVolume holds
 * uids that reported a speaker level while not muted. registerThunderEventListener must run first
 * for events to arrive and for the SEI callback to be installed, and onLeaveRoom resets the
 * tracker and both sets.
 */
package tv.athena.live.streamaudience.audience.play

import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessage
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessageCenter
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessageCodes
import tv.athena.live.streamaudience.audience.play.thunder.ThunderAudioTracker
import tv.athena.live.streambase.SdkContext
import tv.athena.live.streambase.log.Logger
import tv.athena.live.streambase.thunder.ThunderEventListener
import tv.athena.live.streambase.thunder.ThunderManager
import tv.athena.live.thunderapi.ThunderEventHandler2
import tv.athena.live.thunderapi.factory.ViewType

class ThunderPlayerNotify : ThunderEventListener() {
    private val tag: String = "ThunderPlayerNotify"

    private val audioTracker = ThunderAudioTracker()

    private val audioStoppedSet = HashSet<String>(8)

    private val currentUidSetWithVolume = HashSet<String>(8)

    fun registerThunderEventListener(manager: ThunderManager) {
        manager.addEventListener(this)
        val engine = manager.engine
        // Without an engine the listener is still added, but no SEI callback is installed.
        if (engine != null) {
            engine.setMediaExtraInfoCallback(SeiInfoCallback())
        } else {
            Logger.error(this.tag, "registerThunderEventListener: null engine")
        }
    }

    override fun onRemoteVideoDecoded(uid: String?, value1: Int, value2: Int, value3: Int) {
        super.onRemoteVideoDecoded(uid, value1, value2, value3)
        this.audioTracker.trackRemoteVideoDecoded(uid, value1, value2, value3)
    }

    override fun onRemoteAudioLevel(uid: String?, value1: Int, value2: Int) {
        super.onRemoteAudioLevel(uid, value1, value2)
        this.audioTracker.trackRemoteAudioLevel(uid, value1, value2)
    }

    override fun onRemoteAudioStats(uid: String?, state: Int, value2: Int, value3: Int) {
        super.onRemoteAudioStats(uid, state, value2, value3)
        // Engine state 1 maps to LEVEL_ONE and 0 to LEVEL_THREE; any other state becomes 0, which
        // the check below drops. The info carries the local uid from SdkContext converted to Int.
        val status: Int = when (state) {
            1 -> PlayerMessageCodes.LevelFlags.LEVEL_ONE
            0 -> PlayerMessageCodes.LevelFlags.LEVEL_THREE
            else -> 0
        }
        if (status > 0) {
            postMessage(
                406, PlayerInfos.LiveAudioStreamStatusInfo(
                    SdkContext.getInstance().environment.uid.toInt(),
                    status,
                    arrayOf(uid)
                )
            )
        }
    }

    override fun onRemoteVideoStats(uid: String?, value1: Int, value2: Int, value3: Int) {
        super.onRemoteVideoStats(uid, value1, value2, value3)
        // Each stats callback posts a video-status message (101) and then a first-frame message
        // (300) for the uid.
        postMessage(101, PlayerInfos.VideoStreamStatus(uid))

        postMessage(300, PlayerInfos.FirstFrameSeeInfo(uid))
    }

    override fun onRemoteVideoMuted(uid: String?, muted: Boolean) {
        super.onRemoteVideoMuted(uid, muted)
        this.postMessage(if (muted) 102 else 100, PlayerInfos.VideoStreamStatus(uid))
    }

    override fun onRemoteAudioMuted(uid: String?, muted: Boolean) {
        super.onRemoteAudioMuted(uid, muted)
        // A null uid skips the set updates and is only logged.
        if (uid != null) {
            if (muted) {
                this.audioStoppedSet.add(uid)
                this.currentUidSetWithVolume.remove(uid)
                // When the last uid with volume is muted, an AudioRenderVolumeInfo with no entries
                // is posted under code 404.
                if (this.currentUidSetWithVolume.isEmpty()) {
                    this.postMessage(
                        404,
                        PlayerInfos.AudioRenderVolumeInfo()
                    )
                }
            } else {
                this.audioStoppedSet.remove(uid)
            }
        }
        Logger.info(
            this.tag,
            "onRemoteAudioStopped: uid:" + uid + ", stop:" + muted
                .toString() + ", audioStoppedSet:" + this.audioStoppedSet + ", currentUidSetWithVolume:" + this.currentUidSetWithVolume
        )
    }


    override fun onRemoteVideoStatsEx(uid: String, stats: ThunderEventHandler2.VideoStats) {
        super.onRemoteVideoStatsEx(uid, stats)
        postMessage(307, PlayerInfos.FpsInfo(uid, stats.frameRate))
        postMessage(308, PlayerInfos.BitRateInfo(uid, stats.bitrate))
        postMessage(301, PlayerInfos.VideoDecoderInfo(uid, stats.freezeCount, stats.renderedFrames))
    }

    override fun onAudioRouteChanged(route: Int) {
        super.onAudioRouteChanged(route)
        var rate = -1
        var httpError = -1
        // Route 0 posts only rate 0 (code 400); 1 posts rate 1 and status 0 (code 402); 2 posts
        // rate 2 and status 1; any other route leaves both at -1 and posts nothing.
        when (route) {
            0 -> {
                rate = 0
            }
            1 -> {
                httpError = 0
                rate = 1
            }
            2 -> {
                rate = 2
                httpError = 1
            }
        }
        if (rate >= 0) {
            postMessage(400, PlayerInfos.VideoLinkInfo(SdkContext.getInstance().environment.uid.toInt(), rate))
        }
        if (httpError >= 0) {
            postMessage(
                402,
                PlayerInfos.FlvHttpStatusInfo().apply {
                    this.status = httpError
                })
        }
    }

    override fun onRemoteVideoSizeChanged(
        uid: String?,
        width: Int,
        height: Int,
        rotation: Int
    ) {
        super.onRemoteVideoSizeChanged(uid, width, height, rotation)
        postMessage(302, PlayerInfos.VideoSizeInfo(uid, width, height))
    }

    override fun onLeaveRoom() {
        super.onLeaveRoom()
        Logger.info(this.tag, "onLeaveRoom")
        this.audioTracker.reset()
        this.audioStoppedSet.clear()
        this.currentUidSetWithVolume.clear()
    }

    override fun onSpeakerLevels(speakerLevels: Array<ThunderEventHandler2.SpeakerLevel>?, renderUid: Int) {
        super.onSpeakerLevels(speakerLevels, renderUid)
        val info = PlayerInfos.AudioRenderVolumeInfo()
        info.renderUid = renderUid
        speakerLevels?.forEach {
            // Muted uids are skipped, and the rest are recorded in currentUidSetWithVolume for the
            // mute handler. The message is still posted with an empty list when speakerLevels is
            // null or every entry is skipped.
            if (!audioStoppedSet.contains(it.userId)) {
                currentUidSetWithVolume.add(it.userId)
                info.volumeInfos.add(PlayerInfos.AudioVolumeInfo(it.userId, it.volume))
            }
        }
        this.postMessage(404, info)
    }

    private fun postMessage(code: Int, info: Any?) {
        val manager = ThunderManager.getInstance()
        // Channel info is read at post time, so messages posted after a channel change carry the
        // new channel.
        PlayerMessageCenter.INSTANCE.post(PlayerMessage.obtain(code, info, manager.channelInfo))
    }

    private fun handleViewType(type: ViewType) {
    }
}
