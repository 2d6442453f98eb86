/*
 * Wraps any ShareMedia with a title, a description and optional extras: mode sets which client is
 * preferred, and AppShareHandler reads extInfo as the target package name.
 */
package tv.athena.share.api.model

import android.graphics.Bitmap

open class ShareMediaContent(val title: String, val descprition: String, val media: ShareMedia) {
    enum class Mode {
        Automatic, //首选安装微信
        Native, //首选本地客户端
        Web //首选网页
    }
    var hashtags: String = ""
    var atSomeBody: String = "" //@ 某个人 仅QQ空间
    var cover: Bitmap? = null
    var mode = Mode.Automatic
    var extInfo: String? = "" //新增private字段去扩展各个字段
}
