/*
 * Holds a list of photo Uris to share as one media item.
 */
package tv.athena.share.api.model

import android.net.Uri

class SharePhotoContent(val photos: ArrayList<Uri>) : ShareMedia
