/*
 * Holds one file Uri to share, with a MIME type that defaults to matching any file.
 */
package tv.athena.share.api.model

import android.net.Uri

class ShareFileContent(val fileUri: Uri) : ShareMedia {
    var fileType: String = "*/*"
}
