/*
 * Holds a plain text string as the media to share.
 */
package tv.athena.share.api.model

class ShareTextContent(val content: String) : ShareMedia
