/*
 * Singleton holding the module-visible log tag "LiveInfoEntranceImpl".
 */
package tv.athena.live.component.liveinfo

/**
 * Desc: tag
 */
object LiveInfoEntranceTag {
    internal const val TAG = "LiveInfoEntranceImpl"
}
