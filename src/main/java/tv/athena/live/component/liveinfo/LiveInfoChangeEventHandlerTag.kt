/*
 * Singleton holding the module-visible log tag "LiveInfoChangeEventHandler".
 */
package tv.athena.live.component.liveinfo

/**
 * Desc: tag
 */
object LiveInfoChangeEventHandlerTag {
    internal const val TAG = "LiveInfoChangeEventHandler"
}
