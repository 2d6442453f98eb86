/*
 * Shares text, links, photos, mixed content and mini programs to WeChat by turning a
 * ShareMediaContent into a WeChat OpenSDK SendMessageToWX request. startShare stores the caller's
 * listener, checks that WeChat is installed and builds the request with buildRequest. If the
 * request passes checkArgs, startShare registers thirdPartyListener and hands the request to
 * ThirdParty. The outcome later arrives through thirdPartyListener, which reports to the stored
 * listener and then unregisters itself. Subclasses change only the target scene by overriding
 * getScene.
 */
package tv.athena.share.impl.wechat

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.MiniProgramContent
import tv.athena.share.api.model.ShareLinkContent
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.api.model.SharePhotoContent
import tv.athena.share.api.model.ShareTextContent
import tv.athena.share.impl.ShareHandler
import tv.athena.share.impl.ShareImageUtil
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdParty
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.util.AppEnv

open class WeChatShareHandler(product: ShareProduct) : ShareHandler(product) {

    companion object {
        const val TAG = "WeChatShare"
    }

    private val shareProduct: ShareProduct = product

    /**
     * Replaced on every startShare call, even when WeChat is missing, and cleared by release;
     * while it is null, the callbacks below report nothing.
     */
    private var listener: IShareListener? = null

    /**
     * Registered with ThirdParty only when a valid request is about to be sent. Each of its three
     * callbacks reports once to listener and then removes the event listener, so one share yields
     * one result.
     */
    private val thirdPartyListener =
        object : IThirdPartyListener {

            override fun onCancel(thirdPartyProduct: ThirdPartyProduct) {
                // User cancellation is reported as a SHARE_ARCH failure with code 300005 rather
                // than through a separate cancel callback.
                listener?.onShareFail(
                    product = getProduct(),
                    failResult = ShareFailResult(
                        failType = ShareFailResult.FailType.SHARE_ARCH,
                        code = 300005,
                        description = "cancel share"
                    )
                )
                ThirdParty.removeEventListener()
            }

            override fun onTPLFailed(
                thirdPartyProduct: ThirdPartyProduct,
                result: ThirdPartyFailResult,
                throwable: Throwable
            ) {
                // Every SDK failure maps to an AUTH_ARCH failure with code 200001; the received
                // result and throwable are not forwarded.
                listener?.onShareFail(
                    product = getProduct(),
                    failResult = ShareFailResult(
                        failType = ShareFailResult.FailType.AUTH_ARCH,
                        code = 200001,
                        description = "cancel share"
                    )
                )
                ThirdParty.removeEventListener()
            }

            override fun onTPLSuccess(
                thirdPartyProduct: ThirdPartyProduct,
                userInfo: ThirdPartyUserInfo
            ) {
                listener?.onShareSuccess(getProduct())
                ThirdParty.removeEventListener()
            }
        }

    override fun getProduct(): ShareProduct {
        return shareProduct
    }

    /**
     * buildRequest puts this scene on every request. The default is a chat session; the favorite
     * and timeline subclasses return their own scenes.
     */
    open fun getScene(): Int {
        return SendMessageToWX.Req.WXSceneSession
    }

    override fun startShare(
        activity: AeFragmentActivity,
        listener: IShareListener,
        content: ShareMediaContent
    ) {
        // Stored before any check so that the synchronous failures below and the later
        // asynchronous callbacks all reach this caller.
        this.listener = listener

        //微信没安装是不能分享的
        if (ShareImageUtil.isPackageInstalled("com.tencent.mm").not()) {
            listener.onShareFail(
                product = getProduct(),
                failResult = ShareFailResult(
                    failType = ShareFailResult.FailType.SHARE_ARCH,
                    code = 300001,
                    description = "wechat has not installed."
                )
            )
            return
        }

        val req = buildRequest(content)
        // A null request (a photo share with no photos) or one rejected by checkArgs ends in the
        // 300004 failure, and no event listener is registered in that case.
        if (req != null && req.checkArgs()) {
            ThirdParty.setEventListener(thirdPartyListener)

            ThirdParty.thirdPartyBySdkApi<BaseReq>(
                activity,
                ThirdPartyProduct.WECHAT,
                o = req
            )
        } else {
            listener.onShareFail(
                product = getProduct(),
                failResult = ShareFailResult(
                    failType = ShareFailResult.FailType.SHARE_ARCH,
                    code = 300004,
                    description = "Unsupported share content."
                )
            )
        }
    }

    /**
     * Fills one WXMediaMessage with the shared title and description, picks a media object by the
     * runtime type of content.media, and returns a request carrying that message and getScene().
     * It returns null only for a photo share with an empty list. A failed or null image load, or
     * an unmatched media type, leaves the message without a media object, and checkArgs in
     * startShare decides what happens next.
     */
    private fun buildRequest(content: ShareMediaContent): BaseReq? {
        val req = SendMessageToWX.Req()
        var message = WXMediaMessage()

        message.title = content.title
        message.description = content.descprition

        when (val data = content.media) {
            is ShareTextContent -> {
                var text = WXTextObject()
                text.text = data.content
                req.transaction = createTransaction("text")
                message.mediaObject = text
            }
            is ShareLinkContent -> {
                val webpage = WXWebpageObject()
                webpage.webpageUrl = data.contentUrl.toString()
                message.mediaObject = webpage

                // Link thumbnails come only from content.cover; setThumb ignores a null cover, so
                // the link is then sent without a thumbnail.
                setThumb(message, content.cover, 120)
                req.transaction = createTransaction("webpage")
            }
            is SharePhotoContent -> {
                // Only the first photo is sent; any further entries are ignored.
                if (data.photos.isNotEmpty()) {
                    try {
                        val bitmap1 = ShareImageUtil.fetchBitmapByUri(
                            data.photos[0],
                            1000
                        )
                        if (bitmap1 != null) {
                            val image = WXImageObject(bitmap1)
                            image.imagePath = data.photos[0].toString()
                            req.transaction = createTransaction("img")

                            // The same bitmap supplies both the full image and the thumbnail,
                            // which is scaled to a 120-pixel longest side.
                            setThumb(message, bitmap1, 120)
                            message.mediaObject = image
                        }

                    } catch (t: Exception) {
                        KLog.error(TAG, "parse image fail", t)
                    }
                } else {
                    return null
                }
            }
            is ShareMixContent -> {
                // There are three cases. If both image and URL are blank, only data.text is sent.
                // If there is a URL, a webpage is sent. If there is only an image, an image object
                // is sent and data.text is dropped.
                if (data.image.toString().isBlank() && data.contentUrl.toString().isBlank()
                ) {
                    var text = WXTextObject()
                    text.text = data.text
                    req.transaction = createTransaction("text")
                    message.mediaObject = text
                    req.scene = getScene()
                    req.message = message
                } else {
                    if (data.contentUrl.toString()
                            .isNotBlank()
                    ) {
                        val webpage = WXWebpageObject()
                        webpage.webpageUrl = data.contentUrl.toString()
                        message.mediaObject = webpage

                        //cover图片是由用户传入
                        if (content.cover != null) {
                            KLog.info(TAG, "ShareMixContent user cover")
                            setThumb(message, content.cover, 120)
                        } else {
                            //非空，用用户传入image
                            if (data.image.toString().isNotBlank()) {
                                KLog.info(TAG, "ShareMixContent user image")
                                try {
                                    // Loaded before buildRequest returns, so the thumbnail is
                                    // part of the sent message.
                                    val bitmap = ShareImageUtil.fetchBitmapByUri(
                                        data.image,
                                        150
                                    )
                                    if (bitmap != null) {
                                        setThumb(message, bitmap, 120)
                                    }
                                } catch (t: Exception) {
                                    KLog.error(TAG, "parse image fail", t)
                                }
                            }
                        }
                        req.transaction = createTransaction("webpage")
                    } else {
                        // url为空str, text+image 方式分享
                        try {
                            val bitmap = ShareImageUtil.fetchBitmapByUri(
                                data.image,
                                150
                            )
                            if (bitmap != null) {
                                val image = WXImageObject(bitmap)
                                image.imagePath = data.image.toString()
                                req.transaction = createTransaction("img")
                                setThumb(message, bitmap, 120)
                                message.mediaObject = image
                            }
                        } catch (e: Exception) {
                            KLog.error(TAG, "fetchBitmapByUri fail", e)
                        }
                    }
                }
            }

            is MiniProgramContent -> {
                // Share tickets are always requested, and the thumbnail uses a 200-pixel longest
                // side instead of the 120 used elsewhere.
                var mini = WXMiniProgramObject()
                mini.webpageUrl = data.contentUrl.toString()
                mini.userName = data.userName
                mini.path = data.path
                mini.miniprogramType = data.type
                mini.withShareTicket = true

                setThumb(message, content.cover, 200)
                req.transaction = createTransaction("miniprogram")
                message.mediaObject = mini
            }
        }

        // Set after the when, so every branch carries the scene and message, including branches
        // whose media object failed to load.
        req.scene = getScene()
        req.message = message

        return req
    }

    private fun setThumbFromResource(message: WXMediaMessage, resId: Int) {
        setThumb(
            message = message,
            bmp = BitmapFactory.decodeResource(
                AppEnv.getAppContext().resources,
                resId
            ),
            size = 120
        )
    }

    /**
     * Scales bmp so that its longer side equals size, keeping the aspect ratio, then stores the
     * PNG bytes of the scaled copy in message.thumbData. A null bitmap leaves thumbData unchanged.
     */
    private fun setThumb(message: WXMediaMessage, bmp: Bitmap?, size: Int) {
        // 发送消息的缩略图，可选参数。最大长度不得超过32K。
        if (bmp != null) {
            val w = bmp.width
            val h = bmp.height
            // the longer side is scaled to size, the other keeps the aspect ratio
            var taregetW = size
            var taregetH = size
            // For a 400x300 bitmap at size 120, the width is longer, so the height becomes
            // 300*120/400 = 90. For 300x600, the width becomes 60. A square image takes the else
            // branch and ends up 120x120. Integer division rounds down.
            if (w > h) {
                taregetH = h * size / w
            } else {
                taregetW = w * size / h
            }

            val thumb = Bitmap.createScaledBitmap(bmp, taregetW, taregetH, true)
            // The caller's bitmap is left intact; only the scaled copy is used afterwards.
            message.thumbData =
                ShareImageUtil.bitmapToPngBytes(
                    thumb,
                    true
                )
            KLog.info(
                TAG,
                "this.thumbData.length > 32768 ${message.thumbData.size} ",
            )
        }
    }

    /**
     * Appends the current epoch milliseconds to the content type, such as "img" followed by the
     * millisecond count. Two requests built in the same millisecond get the same value.
     */
    private fun createTransaction(type: String): String {
        return type + System.currentTimeMillis()
    }

    /**
     * Drops only the listener, so any later thirdPartyListener callback finds null and reports
     * nothing.
     */
    override fun release() {
        this.listener = null
    }

    /**
     * Always returns false. No activity result is consumed here, because share outcomes arrive
     * through thirdPartyListener.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return false
    }
}
