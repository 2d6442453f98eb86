/*
 * Singleton holding the private log tag string "LiveInfoApiImpl".
 */
package tv.athena.live.component.liveinfo

/**
 * Desc: tag
 */
object LiveInfoApiImplTag {
    private const val TAG = "LiveInfoApiImpl"
}
