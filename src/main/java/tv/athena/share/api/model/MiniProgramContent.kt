package tv.athena.share.api.model

import android.net.Uri

/**
 * @param contentUrl 小程序的低版本路径，必须填写
 * @param userName 小程序的原始ID，必须填写
 * @param path 小程序页面路径
 * @param type 分享小程序的类型，release表示正式版本，test表示开发版本，preview表示预览版本，默认为正式版本
 * */
class MiniProgramContent(
    val contentUrl: Uri,
    val userName: String,
    val path: String,
    val type: Int
) : ShareMedia {
    /**
     * Values for type. Nothing in this class checks that type is one of them.
     */
    companion object {
        const val MINIPROGRAM_TYPE_RELEASE = 0 //正式版本
        const val MINIPROGRAM_TYPE_TEST = 1 //开发版本
        const val MINIPROGRAM_TYPE_PREVIEW = 2 //预览版本
    }
}
