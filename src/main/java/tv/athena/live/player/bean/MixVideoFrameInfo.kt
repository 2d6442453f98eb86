package tv.athena.live.player.bean

/**
 * One user's part of a mixed frame: the layout and the extra content sent with it.
 */
data class MixVideoFrameInfo(val uid: String, val layout: MixVideoLayout2, val content: String?)
