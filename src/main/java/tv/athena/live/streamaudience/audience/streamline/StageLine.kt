package tv.athena.live.streamaudience.audience.streamline

import tv.athena.live.streamaudience.model.StreamInfo

/**
 * How far the publisher's video and audio streams have got (their stage names), and the stage,
 * line and stream key that is playing now.
 */
class StageLine(var videoStage: String?, var audioStage: String?) {

    var playingStage: PlayingStage? = null

    fun update(videoStage: String?, audioStage: String?) {
        this.videoStage = videoStage
        this.audioStage = audioStage
    }

    /** The stream key is the video's, else the audio's; isVideo tells which. */
    fun updatePlayingStage(stage: String, lineNo: Int, streamInfo: StreamInfo) {
        val isVideo = streamInfo.video != null
        val streamKey = streamInfo.video?.streamKey ?: streamInfo.audio?.streamKey
        playingStage = PlayingStage(stage, lineNo, streamKey, isVideo)
    }

    data class PlayingStage(val stage: String, val lineNo: Int, val streamKey: String?, val isVideo: Boolean)

    override fun toString(): String {
        return "StageLine(videoStage=$videoStage, audioStage=$audioStage, playingStage=$playingStage)"
    }
}
