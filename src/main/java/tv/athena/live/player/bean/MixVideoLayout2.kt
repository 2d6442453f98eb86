package tv.athena.live.player.bean

/**
 * Where one user's video sits in a mixed stream, in the player view's coordinates.
 */
data class MixVideoLayout2(val uid: String, val x: Int, val y: Int, val width: Int, val height: Int, val zOrder: Int, val alpha: Float)
