/*
 * Shares to QQ friends through the Tencent SDK. Each instance creates its Tencent client when
 * constructed, taking the app id from a string resource or from QqConfig. startShare stores the
 * listener, and buildQqBundle turns the media into Bundle keys, reporting unsupported or empty
 * input itself. A non-null bundle is handed to the client's gqx with qqListener.
 * handleActivityResult passes request code 10103 to Tencent.handleResultData, which drives
 * qqListener to report success, error or cancel.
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
import tv.athena.share.impl.ShareHandler
import tv.athena.share.impl.ShareImageUtil
import tv.athena.util.AppEnv

/**
 * 分享给好友
 */
open class QqShare(
    private val product: ShareProduct
) : ShareHandler(product) {

    /**
     * Built in the constructor. When the consumer key resource is absent, QqConfig.setAppId must
     * already have been called, because a later call does not affect an existing instance.
     * setTencent can replace the client, and null makes startShare send nothing.
     */
    private var tencent: Tencent? = createTencent()
    private var shareListener: IShareListener? = null

    companion object {
        const val TAG = "QQShare"
        const val CONSUMER_KEY_NAME = "com.tencent.mobileqq.CONSUMER_KEY"
    }

    override fun getProduct(): ShareProduct {
        return product
    }

    fun getTencent(): Tencent? {
        return tencent
    }

    fun setTencent(tencent: Tencent?) {
        this.tencent = tencent
    }

    private fun createTencent(): Tencent {
        val tencent: Tencent
        LogFacade.error(TAG, "init qq api")
        // When the lookup returns its "" default, the app id comes from QqConfig instead. Both
        // branches create the client the same way.
        var appId = AppEnv.getAppContext().let { ShareImageUtil.getStringResource(it, CONSUMER_KEY_NAME, "") }
        if (appId == "") {
            appId = QqConfig.getAppId()
            tencent = Tencent.createInstance(appId, AppEnv.getAppContext())
        } else {
            tencent = Tencent.createInstance(appId, AppEnv.getAppContext())
        }
        return tencent
    }

    override fun startShare(
        activity: AeFragmentActivity,
        listener: IShareListener,
        content: ShareMediaContent
    ) {
        // Set before building the bundle so that buildQqBundle can report its own failures to this
        // listener.
        shareListener = listener
        val bundle = buildQqBundle(content)
        if (bundle != null) {
            LogFacade.error(TAG, "shareToQQ")
            tencent?.gqx(
                activity,
                bundle,
                qqListener
            )
        } else {
            LogFacade.error(TAG, "bundle is null, shareToQQ fail");
        }
    }

    private fun buildQqBundle(content: ShareMediaContent): Bundle? {
        val params = Bundle()
        params.putString("appName", "")
        // req_type starts at 1 for every supported media and changes only when addImage stores a
        // local file, which sets it to 5.
        params.putInt("req_type", 1)
        val media = content.media
        if (media is ShareLinkContent) {
            params.putString("title", content.title)
            params.putString("summary", content.descprition)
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
            // Only the first photo is shared. An empty list and a rejected image fail with the
            // same code and message.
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
        } else if (media is ShareMixContent) {
            params.putString("title", media.text)
            params.putString("summary", content.descprition)
            params.putString("targetUrl", media.contentUrl.toString())
            // The result is ignored, so a mixed item still shares its title and link even if its
            // image is rejected.
            addImage(media.image, params)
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
     * Returns true once it stores the image. An http or https URI is stored as its string under
     * imageUrl, with req_type unchanged. Any other non-empty URI is stored only if
     * ShareImageUtil.uriToFile yields an existing file; it goes in as the absolute path under
     * imageLocalUrl, and req_type becomes 5. An empty URI or a missing file returns false and
     * leaves params unchanged.
     */
    private fun addImage(imageUri: Uri, params: Bundle): Boolean {
        if (imageUri.toString().startsWith("http://")
            || imageUri.toString().startsWith("https://")
        ) {
            LogFacade.info(TAG, "hasImage $imageUri")
            params.putString(getImageKey(imageUri.toString()), imageUri.toString())
            return true
        } else if (imageUri.toString().length > 0) {
            LogFacade.info(TAG, "hasImage $imageUri")
            val file = ShareImageUtil.uriToFile(imageUri)
            if (file != null && file.exists()) {
                LogFacade.info(TAG, "hasImage " + file.absolutePath)
                // The key comes from the URI string, which reached this branch only by not
                // starting with http or https, so it is always imageLocalUrl.
                params.putString(getImageKey(imageUri.toString()), file.absolutePath)
                params.putInt("req_type", 5)//图片分享
                return true
            }
        }
        return false
    }

    protected fun getImageKey(imageUrl: String): String {
        return if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            "imageUrl"
        } else {
            "imageLocalUrl"
        }
    }

    /**
     * Each callback reads shareListener when it runs, so results arriving after release reach no
     * one.
     */
    private val qqListener: IUiListener = object : IUiListener {

        override fun onComplete(response: Any?) {
            shareListener?.onShareSuccess(getProduct())
        }

        override fun onError(error: UiError?) {
            LogFacade.error(
                TAG,
                "share qq error errorCode=${error?.errorCode}, message:" + error?.errorMessage + ",".toString() + " detail:" + error?.errorDetail
            )
            shareListener?.onShareFail(
                getProduct(), ShareFailResult(
                    ShareFailResult.FailType.NATIVE_SDK,
                    100001,
                    "share qq fail. onWbShareFail"
                )
            )
        }

        override fun onCancel() {
            shareListener?.onShareFail(
                getProduct(), ShareFailResult(
                    ShareFailResult.FailType.SHARE_ARCH,
                    300005,
                    "share qq cancel."
                )
            )
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Any other request code returns false. 10103 returns true even if handleResultData
        // throws, in which case a NATIVE_SDK failure is reported instead.
        if (requestCode == 10103) {
            try {
                Tencent.handleResultData(data, qqListener)
            } catch (e: Exception) {
                LogFacade.error(TAG, "QQ share fail", e)
                shareListener?.onShareFail(
                    getProduct(), ShareFailResult(
                        ShareFailResult.FailType.NATIVE_SDK,
                        100001,
                        "QQ share fail"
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
