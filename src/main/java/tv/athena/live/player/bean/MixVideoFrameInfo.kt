package tv.athena.live.player.bean

/**
 * One user's part of a mixed frame: the layout and the content type of its frame.
 */
data class MixVideoFrameInfo(val uid: String, val layout: MixVideoLayout2, val content: Int)
