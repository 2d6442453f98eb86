/*
 * Holds the parameters and measurements of one video playback, such as its stream, layout, size,
 * rates and timings, in mutable properties. The constructor arguments are plain parameters, not
 * properties, and init copies them into the fields below.
 */
package tv.athena.live.api.entity

import tv.athena.live.streamaudience.model.LiveInfo

class VideoPlayInfo(appId: Int, uid: Long, isMixLayout: Boolean, micPos: Int, videoIndex: Int, width: Int, height: Int, codeRate: Int, frameRate: Int, bizInfoMap: HashMap<String, String>, clientType: Int) {
    var isMixLayout: Boolean = false
    var micPos: Int = -1
    var videoIndex: Int = -1
    /**
     * playStartMillis, loadDuration, playDuration, encode, streamName, errorCode and liveInfo are
     * not set by the constructor. They keep these defaults (0, -1, "" or null) until a caller
     * assigns them.
     */
    var playStartMillis: Long = 0
    var loadDuration: Long = 0
    var playDuration: Long = 0
    var width: Int = 0
    var height: Int = 0
    var clientType: Int = -1
    var encode: Int = -1
    var streamName: String = ""
    var errorCode: Int? = null
    var bizInfoMap: HashMap<String, String> = HashMap()
    var liveInfo: LiveInfo? = null
    var uid: Long = -1L
    var codeRate: Int = -1
    var frameRate: Int = -1
    var appId: Int = -1

    init {
        this.appId = appId
        this.uid = uid
        this.isMixLayout = isMixLayout
        this.micPos = micPos
        this.videoIndex = videoIndex
        this.width = width
        this.height = height
        this.codeRate = codeRate
        this.frameRate = frameRate
        // Assigns the caller's map reference, so later changes made through either reference show
        // up in both.
        this.bizInfoMap = bizInfoMap
        this.clientType = clientType
    }

    /**
     * Lists every property, including the ones the constructor never sets.
     */
    override fun toString(): String {
        return "VideoPlayInfo(uid=$uid, micPos=$micPos, codeRate=$codeRate, frameRate=$frameRate, appId=$appId, isMixLayout=$isMixLayout, videoIndex=$videoIndex, playStartMillis=$playStartMillis, loadDuration=$loadDuration, playDuration=$playDuration, width=$width, height=$height, clientType=$clientType, encode=$encode, streamName='$streamName', errorCode=$errorCode, bizInfoMap=$bizInfoMap, liveInfo=$liveInfo)"
    }
}
