/*
 * Holds text and a URL for a Snapchat share, plus a mode and optional image, video and sticker
 * files.
 */
package tv.athena.share.api.model

import java.io.File

class ShareSnapchatContent (
    val text: String,
    val url: String
) : ShareMedia {
    enum class Mode {
        Automatic, //不断降级查找安装的分享插件，最好的分享体验
        SHARE_URL_TO_FREIND //分享到SnapChat的好友
    }
    var mode = Mode.Automatic
    var image: File? = null
    var video: File? = null
    var stickerFile: File? = null
}
