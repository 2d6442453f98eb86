/*
 * Singleton holding the private log tag string "VideoCountManager".
 */
package tv.athena.live.component.liveinfo

/**
 * Desc: tag
 */
object VideoCountManagerTag {
    private const val TAG = "VideoCountManager"
}
