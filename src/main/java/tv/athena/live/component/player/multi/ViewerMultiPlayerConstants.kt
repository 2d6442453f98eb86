/*
 * Log tag used by the multi-player API's log calls.
 */
package tv.athena.live.component.player.multi

internal const val TAG = "ViewerMultiPlayerApiImpl"
