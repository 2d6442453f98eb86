package tv.athena.share.api.model

import android.graphics.Bitmap
import android.net.Uri

/**
 * @param contentUrl 分享链接地址
 * @param mThumbUrl 分享链接缩略图的URL
 * */
class ShareLinkContent(val contentUrl: Uri) : ShareMedia {
    /**
     * Nullable but starts empty, so an unset thumbnail may be either null or empty.
     */
    var mThumbUrl: String? = ""
    /**
     * 如果本地缩略图有值，将优先使用本地图片
     */
    var bitmap: Bitmap? = null
}
