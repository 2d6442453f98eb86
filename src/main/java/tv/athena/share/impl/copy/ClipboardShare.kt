/*
 * Shares content by copying text to the system clipboard. startShare picks a string out of the
 * content's media, copyText writes it as a plain-text clip through the application context, and
 * the listener is told the outcome at once. No activity result is handled and there is no state to
 * release.
 */
package tv.athena.share.impl.copy

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareLinkContent
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareTextContent
import tv.athena.share.impl.ShareHandler
import tv.athena.util.AppEnv

class ClipboardShare(
    private val product: ShareProduct
) : ShareHandler(product) {

    override fun getProduct(): ShareProduct {
        return product
    }

    override fun startShare(
        activity: AeFragmentActivity,
        listener: IShareListener,
        content: ShareMediaContent
    ) {
        val media = content.media
        // Only link and text media are copied. Any other media type fails without copying
        // anything.
        if (media is ShareLinkContent) {
            // A link is copied as its URL string, not as the content's title or description.
            copyText(media.contentUrl.toString())
        } else if (media is ShareTextContent) {
            copyText(media.content)
        } else {
            listener.onShareFail(getProduct(), ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300004, "unsupported share type"))
            return
        }
        // copyText catches its own exceptions and returns nothing, so success is reported for
        // every link or text media whether or not the clip was actually set.
        listener.onShareSuccess(getProduct())
    }

    companion object ClipboardHelper {
        /**
         * 将文本copy到剪切板里
         */
        @JvmStatic
        fun copyText(content: String) {
            try {
                val context: Context = AppEnv.getAppContext()
                val clipboardManager =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("content", content)
                clipboardManager.setPrimaryClip(clipData)
            } catch (e: Exception) {
                //　ignore ex
            }
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return false
    }

    override fun release() {
    }
}
