/*
 * Stop-stream listener that ignores every result; Publisher passes it when stopping a single
 * transfer.
 */
package tv.athena.live.streamanagerchor

import tv.athena.live.streamanagerchor.service.StopStreamOperation

internal object StopToOtherNoOpCallback : StopStreamOperation.StopListener {

    override fun onStopped(success: Boolean) {
        // unused
    }
}
