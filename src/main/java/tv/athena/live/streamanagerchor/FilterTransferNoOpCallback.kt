/*
 * Stop-stream listener that ignores every result; Publisher passes it for filtered transfer stops.
 */
package tv.athena.live.streamanagerchor

import tv.athena.live.streamanagerchor.service.StopStreamOperation

internal object FilterTransferNoOpCallback : StopStreamOperation.StopListener {
    override fun onStopped(success: Boolean) {
        // unused
    }
}
