/*
 * Pairs a nullable uid with an integer audio volume.
 */
package tv.athena.live.player.bean

data class ProxyAudioVolumeInfo(val uid: String?, val volume: Int)
