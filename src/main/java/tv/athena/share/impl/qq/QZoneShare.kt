/*
 * Shares to QZone through the Tencent SDK, reusing the Tencent client that QqShare creates but
 * building its own parameter bundle and handling its own request code. startShare stores the
 * listener and calls buildQZoneBundle to turn the media into Bundle keys. A non-null bundle goes
 * to the client's gqy call with qZoneListener; a null bundle means the failure was already
 * reported. handleActivityResult feeds request code 10104 to Tencent.handleResultData, which
 * drives qZoneListener to report success, error or cancel. The listener lives in this class's own
 * field, separate from QqShare's private one, and release clears it.
 */
package tv.athena.share.impl.qq

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import tv.athena.klog.api.LogFacade
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareLinkContent
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.api.model.SharePhotoContent
import tv.athena.share.impl.ShareImageUtil

class QZoneShare(private val product: ShareProduct) : QqShare(product) {

    private var shareListener: IShareListener? = null

    companion object {
        const val TAG3 = "QZoneShare"
    }

    override fun getProduct(): ShareProduct {
        return product
    }

    override fun startShare(
        activity: AeFragmentActivity,
        listener: IShareListener,
        content: ShareMediaContent
    ) {
        // Must be set before the bundle is built, because buildQZoneBundle reports its failures
        // through this field.
        shareListener = listener
        val bundle = buildQZoneBundle(content)
        if (bundle != null) {
            LogFacade.error(TAG, "shareToQzone");
            // If getTencent() returns null, nothing is sent and the listener is never called.
            getTencent()?.gqy(
                activity,
                bundle,
                qZoneListener
            )
        } else {
            LogFacade.error(TAG, "bundle is null, shareToQzone fail");
        }
    }

    private fun buildQZoneBundle(content: ShareMediaContent): Bundle? {
        // These defaults cover the link case: req_type 0 and an empty imageUrl list. The photo and
        // mixed branches overwrite them.
        val params = Bundle()
        params.putString("appName", "")

        params.putInt("req_type", 0)
        params.putStringArrayList("imageUrl", ArrayList<String>())

        val media = content.media
        if (media is ShareLinkContent) {
            params.putString("title", content.title)
            params.putString("summary", content.descprition)
            // Only links also pass the description under share_qq_ext_str.
            params.putString("share_qq_ext_str", content.descprition)
            params.putString("targetUrl", media.contentUrl.toString())
        } else if (media is SharePhotoContent) {
            if (media.photos.isEmpty()) {
                shareListener?.onShareFail(
                    getProduct(), ShareFailResult(
                        ShareFailResult.FailType.SHARE_ARCH,
                        300003,
                        "image empty"
                    )
                )
                return null
            }
            // Only the first photo is used. An empty list and an image that addImage rejects both
            // fail with the same code and message.
            if (!addImage(media.photos[0], params)) {
                shareListener?.onShareFail(
                    getProduct(), ShareFailResult(
                        ShareFailResult.FailType.SHARE_ARCH,
                        300003,
                        "image empty"
                    )
                )
                return null
            }
            params.putString("title", content.title)
            params.putString("summary", content.descprition)
            params.putInt("req_type", 1);
        } else if (media is ShareMixContent) {
            params.putString("title", media.text)
            params.putString("summary", content.descprition)
            params.putString("targetUrl", media.contentUrl.toString())
            // Unlike the photo branch, a mixed item whose image is rejected still returns a
            // bundle, keeping req_type 0 and the empty imageUrl list.
            if (addImage(media.image, params)) {
                params.putInt("req_type", 1)
            }
        } else {
            shareListener?.onShareFail(
                getProduct(), ShareFailResult(
                    ShareFailResult.FailType.SHARE_ARCH,
                    300004,
                    "unsupported type"
                )
            )
            return null
        }
        return params
    }

    /**
     * Stores the image as a one-element imageUrl list and returns true. An http or https URI goes
     * in as its own string. Any other non-empty URI goes in only if ShareImageUtil.uriToFile gives
     * a file that exists, stored as its absolute path. An empty URI string or a missing file
     * returns false and leaves params unchanged.
     */
    private fun addImage(imageUri: Uri, params: Bundle): Boolean {
        if (imageUri.toString().startsWith("http://")
            || imageUri.toString().startsWith("https://")
        ) {
            params.putStringArrayList("imageUrl", arrayListOf(imageUri.toString()));
            return true
        } else if (imageUri.toString().length > 0) {
            val file = ShareImageUtil.uriToFile(imageUri)
            if (file != null && file.exists()) {
                params.putStringArrayList("imageUrl", arrayListOf(file.absolutePath));
                return true
            }
        }
        return false
    }

    /**
     * Each callback reads shareListener at call time, so a result arriving after release reaches
     * no one.
     */
    private val qZoneListener: IUiListener = object : IUiListener {

        override fun onComplete(response: Any?) {
            shareListener?.onShareSuccess(getProduct())
        }

        override fun onError(error: UiError?) {
            LogFacade.error(
                TAG3,
                "share qzone error errorCode=${error?.errorCode}, message:" + error?.errorMessage + ",".toString() + " detail:" + error?.errorDetail
            )
            shareListener?.onShareFail(
                getProduct(), ShareFailResult(
                    ShareFailResult.FailType.NATIVE_SDK,
                    100001,
                    "share qzone fail. onWbShareFail"
                )
            )
        }

        override fun onCancel() {
            shareListener?.onShareFail(
                getProduct(), ShareFailResult(
                    ShareFailResult.FailType.SHARE_ARCH,
                    300005,
                    "share qzone cancel."
                )
            )
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Any request code other than 10104 is left unhandled and returns false. 10104 returns
        // true even when handleResultData throws, and the exception is reported as a NATIVE_SDK
        // failure.
        if (requestCode == 10104) {
            try {
                Tencent.handleResultData(data, qZoneListener)
            } catch (e: Exception) {
                LogFacade.error(TAG3, "QZone share fail", e)
                shareListener?.onShareFail(
                    getProduct(), ShareFailResult(
                        ShareFailResult.FailType.NATIVE_SDK,
                        100001,
                        "QZone share fail"
                    )
                )
            }
            return true
        }
        return false
    }

    override fun release() {
        shareListener = null
    }


}
