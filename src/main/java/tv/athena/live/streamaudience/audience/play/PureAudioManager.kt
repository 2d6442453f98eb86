/*
 * Tracks whether a channel's playback has been switched to anchor mode for a pure-audio mix
 * stream, and posts switch-mode player messages (code 500) to PlayerMessageCenter when the live
 * infos call for a switch. onJoinSuccess and onLeave set or clear the channel and reset the flag.
 * switchToAnchorModeIfNeeded posts use=false and sets hasSwitchToThunderOnPureAudio; after that,
 * switchToAudienceModeIfNeeded posts use=true once a mixed live info carries video, which clears
 * the flag again. Messages carry the channel stored at join, which is null before a join or after
 * a leave.
 */
package tv.athena.live.streamaudience.audience.play

import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessage
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessageCenter
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streambase.log.Logger
import tv.athena.live.streambase.model.Channel

class PureAudioManager {
    companion object {
        const val TAG: String = "PureAudioManager"
    }

    private var hasSwitchToThunderOnPureAudio: Boolean = false
    private var channel: Channel? = null

    fun onJoinSuccess(channel: Channel) {
        Logger.info(TAG, "onJoinSuccess: ")
        this.channel = channel
        this.hasSwitchToThunderOnPureAudio = false
    }

    fun onLeave() {
        Logger.info(TAG, "onLeave: ")
        this.channel = null
        this.hasSwitchToThunderOnPureAudio = false
    }

    fun switchToAudienceModeIfNeeded(viewerInfo: Set<LiveInfo>): Boolean {
        val hasXV = hasVideoInMixStream(viewerInfo)
        Logger.info(
            TAG,
            "switchToAudienceModeIfNeeded: hasXV:" + hasXV + ", hasSwitchToThunderOnPureAudio:" + this.hasSwitchToThunderOnPureAudio
        )
        // Switching back happens only after an earlier anchor switch; e.g. with the flag false, a
        // mix carrying video returns false and posts nothing.
        if (!this.hasSwitchToThunderOnPureAudio || !hasXV) {
            return false
        }
        postSwitchModeNotify(true)
        return true
    }

    fun switchToAnchorModeIfNeeded(viewerInfo: Set<LiveInfo>): Boolean {
        val willSwitch = isSwitchToAnchorNeeded(viewerInfo)
        Logger.info(TAG, "switchToAnchorModeIfNeeded: willSwitch=$willSwitch")
        if (!willSwitch) {
            return false
        }
        this.postSwitchModeNotify(false)
        return true
    }

    private fun isSwitchToAnchorNeeded(set: Set<LiveInfo>): Boolean {
        var previewMode = false
        for (liveInfo in set) {
            if (!liveInfo.isMix) {
                continue
            }
            if (liveInfo.streamInfoList != null) {
                for (streamInfo in liveInfo.streamInfoList) {
                    if (streamInfo.video != null) {
                        return false
                    } else if (streamInfo.audio != null) {
                        // An audio stream passes only if it is mixed and has supportCDN 0. Any
                        // video stream, or any other audio stream, in a mixed live info vetoes the
                        // switch, even after earlier infos have set previewMode.
                        if (!streamInfo.audio.isMix || streamInfo.audio.supportCDN != 0) {
                            return false
                        }
                        previewMode = true
                    }
                }
            }
        }
        return previewMode
    }

    private fun hasVideoInMixStream(set: Set<LiveInfo>): Boolean {
        if (set.size == 0) {
            return false
        }
        for (liveInfo in set) {
            if (!liveInfo.isMix) {
                continue
            }
            if (liveInfo.streamInfoList != null) {
                for (streamInfo in liveInfo.streamInfoList) {
                    if (streamInfo.video != null) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun postSwitchModeNotify(use: Boolean) {
        Logger.info(TAG, "postSwitchModeNotify: switchCdn=$use")
        // use=true (back to audience) clears the flag and use=false sets it, and the flag gates
        // the next switchToAudienceModeIfNeeded.
        this.hasSwitchToThunderOnPureAudio = !use
        val playerMessage = PlayerMessage.obtain(
            500,
            PlayerInfos.SwitchModeInfo().apply { this.use = use },
            this.channel
        )
        playerMessage.sync = false
        PlayerMessageCenter.INSTANCE.post(playerMessage)
    }
}
