/*
 * Log tag used by AudioApiImpl within this module.
 */
package tv.athena.live.component.audio

internal object AudioApiImplTag {
    const val TAG = "AudioApiImpl"
}
