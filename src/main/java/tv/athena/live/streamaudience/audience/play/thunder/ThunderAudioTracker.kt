package tv.athena.live.streamaudience.audience.play.thunder

import tv.athena.live.streambase.log.Logger

/**
 * Follows which remote uids have shown decoded video and audible audio in the current room, and
 * logs the first of each per uid. reset() forgets them when the room is left.
 */
class ThunderAudioTracker {
    private val tag = "ThunderAudioTracker"
    private val videoUids = HashSet<String>()
    private val audioUids = HashSet<String>()

    @Synchronized
    fun trackRemoteVideoDecoded(uid: String?, width: Int, height: Int, elapsed: Int) {
        if (uid != null && videoUids.add(uid)) {
            Logger.info(tag, "first decoded video of uid:$uid, ${width}x$height, elapsed:$elapsed")
        }
    }

    @Synchronized
    fun trackRemoteAudioLevel(uid: String?, level: Int, started: Int) {
        if (uid != null && level > 0 && audioUids.add(uid)) {
            Logger.info(tag, "first audible audio of uid:$uid, level:$level, started:$started")
        }
    }

    @Synchronized
    fun reset() {
        videoUids.clear()
        audioUids.clear()
    }
}
