/*
 * Holds a cover image Uri and a video Uri to share.
 */
package tv.athena.share.api.model

import android.net.Uri

class ShareVideoContent(val cover: Uri, val video: Uri) : ShareMedia
