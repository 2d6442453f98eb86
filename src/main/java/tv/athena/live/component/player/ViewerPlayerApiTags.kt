/*
 * Holds a file-private log tag for the viewer player API.
 */
package tv.athena.live.component.player

private const val logTag = "ViewerPlayerApiImpl"
