package tv.athena.share.api.model

import android.net.Uri

//微信/qq收藏
//微信/qq
class ShareMixContent (
    val text: String,
    val contentUrl: Uri,
    val image: Uri
) : ShareMedia {
    enum class MixMode {
        Automatic, //不断降级查找安装的分享插件，最好的分享体验
        Image, //直接拷贝图片，然后跳转到分享框
        Uri //传入ContentUrl if 没有 用高版本的wechat，最好的分享体验
    }
    /**
     * Defaults to Automatic unless the caller picks a mode.
     */
    var mixMode = MixMode.Automatic
}
