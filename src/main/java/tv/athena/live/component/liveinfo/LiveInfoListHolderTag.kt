/*
 * Singleton holding the module-visible log tag "LiveInfoListHolderImpl".
 */
package tv.athena.live.component.liveinfo

/**
 * Desc: tag
 */
object LiveInfoListHolderTag {
    internal const val TAG = "LiveInfoListHolderImpl"
}
