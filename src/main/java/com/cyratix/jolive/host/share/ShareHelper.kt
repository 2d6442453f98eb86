/*
 * Turns app share requests into calls on the athena share SDK and returns each outcome as a
 * ShareResult from a suspend call. share picks one of three paths. Copyable content sent to
 * LOCAL_COPY goes straight to the clipboard. Content with no cover is converted on the main side
 * once the activity is resumed. Content with a cover first has its bitmap downloaded on the IO
 * dispatcher. Every SDK path ends in shareWithProduct, which suspends until a ShareListener
 * resumes it from the SDK callback.
 */
package com.cyratix.jolive.host.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.share.ShareHandler
import com.cyratix.jolive.baseapi.share.ShareType
import com.cyratix.jolive.baseapi.share.source.FileSource
import com.cyratix.jolive.baseapi.share.source.UrlSource
import com.cyratix.jolive.baseapi.share.source.MediaSource
import com.cyratix.jolive.baseapi.share.content.ShareContent
import com.cyratix.jolive.baseapi.share.content.ShareLinkContent2
import com.cyratix.jolive.baseapi.share.content.ShareTextLinkContent
import com.cyratix.jolive.baseapi.share.content.SharePhotosContent
import com.cyratix.jolive.baseapi.share.content.ShareFileContent2
import com.cyratix.jolive.baseapi.share.content.ShareH5Content
import com.cyratix.jolive.baseapi.share.content.ShareVideoContent2
import com.cyratix.jolive.baseapi.share.ShareFailure
import com.cyratix.jolive.baseapi.share.ShareResult
import com.cyratix.jolive.baseapi.share.ShareSuccess

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CancellableContinuation

import tv.athena.core.axis.AxisCenter
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.FileProvider
import tv.athena.share.api.IShareListener
import tv.athena.share.api.IShareService
import tv.athena.share.api.Share
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareLinkContent
import tv.athena.share.api.model.ShareMedia
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.api.model.SharePhotoContent
import tv.athena.share.api.model.ShareSnapchatContent
import tv.athena.share.api.model.ShareTextContent
import tv.athena.share.api.model.ShareVideoContent
import tv.athena.thirdparty.api.IThirdPartyService
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * Construction reads the room id and configures the third-party and share services, so create an
 * instance before the first share.
 */
class ShareHelper : ShareHandler {

    /**
     * 授权码
     */
    private val authToken = AppInjector.roomInfo.roomId

    init {
        // Each step is a safe call, so a missing service or config skips setup without an
        // exception; only WECHAT and QQ are registered as third-party products.
        AxisCenter.getService(IThirdPartyService::class.java)?.config()?.initProducts(
            listOf(
                ThirdPartyProduct.WECHAT,
                ThirdPartyProduct.QQ
            )
        )?.apply()
        AxisCenter.getService(IShareService::class.java)?.config()?.apply()
    }

    /**
     * The caller stays suspended until exactly one of the branches below resumes the continuation.
     */
    override suspend fun share(
        activity: FragmentActivity,
        content: ShareContent,
        type: ShareType,
    ): ShareResult {
        return suspendCancellableCoroutine { continuation ->
            if (canCopyContent(content) && type == ShareType.LOCAL_COPY) {
                //直接复制分享内容到粘贴板
                copyContentToClipboard(activity, content)
                // The copy path resumes synchronously and never reaches the SDK. LOCAL_COPY with
                // content that cannot be copied falls through to the SDK path, where it maps to
                // ShareProduct.COPY.
                continuation.resume(ShareSuccess(activity.getString(R.string.share_copy_success), type))

            } else if (content.cover.isBlank()) {
                // launchWhenResumed holds the block until the activity is resumed, so the build
                // and the SDK call never run while it is paused.
                activity.lifecycleScope.launchWhenResumed {
                    try {
                        val shareContent = buildShareContent(activity, content, type)
                        continuation.resume(
                            shareWithProduct(
                                activity,
                                type,
                                shareContent
                            )
                        )
                    } catch (e: IllegalArgumentException) {
                        // Only IllegalArgumentException is caught here, which covers unsupported
                        // content, an unsupported channel and a host that is not an
                        // AeFragmentActivity.
                        continuation.resume(unknownFailure(e, type))
                    }
                }
            } else {
                // The cover download blocks its thread, so it runs on the IO dispatcher.
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    try {
                        // The cover request carries the room id from authToken as its
                        // Authorization header.
                        val glideUrl = GlideUrl(content.cover, object : Headers {
                            override fun getHeaders(): Map<String, String> {
                                return mapOf(Pair("Authorization", authToken))
                            }
                        })

                        // The bitmap is held locally so each share keeps its own cover.
                        val cover = Glide.with(activity.baseContext)
                            .asBitmap()
                            .load(glideUrl)
                            .submit().get()
                        // Building the content and starting the SDK share happen back on the main
                        // thread, after the bitmap is ready.
                        withContext(Dispatchers.Main) {
                            val shareContent = buildShareContent(activity, content, type)
                            // The cover is set after buildShareContent, because the converter
                            // itself never fills it in.
                            shareContent.cover = cover
                            continuation.resume(
                                shareWithProduct(
                                    activity,
                                    type,
                                    shareContent
                                )
                            )
                        }

                    } catch (e: Exception) {
                        // This branch catches any Exception, including download failures and the
                        // IllegalArgumentExceptions from the build and shareWithProduct.
                        continuation.resume(unknownFailure(e, type))
                    }
                }
            }
        }
    }

    /**
     * 根据不同第三方平台实际分享具体button type[ShareType]
     */
    internal suspend fun shareWithProduct(
        activity: FragmentActivity,
        type: ShareType,
        content: ShareMediaContent
    ): ShareResult {

        // 接入第三方分享平台SDK必须取主工程的FragmentActivity或它的子类
        if (activity !is AeFragmentActivity) throw IllegalArgumentException("your host activity must be AeFragmentActivity")
        // QQ 渠道分享纯文本（即ShareTextContent的类型）时走APP分享的方式
        val product: ShareProduct =
            if (content.media is ShareTextContent && type == ShareType.QQ) {
                // Example: type QQ with ShareH5Content gives a ShareTextContent media, so the
                // share goes through ShareProduct.APP instead of ShareProduct.QQ.
                ShareProduct.APP
            } else {
                // toShareProduct returns null for a type it does not map, and that becomes an
                // IllegalArgumentException for share to catch.
                toShareProduct(type) ?: throw IllegalArgumentException("your share channel is not support")
            }

        // This suspends until ShareListener gets the SDK's success or failure callback and resumes
        // the continuation.
        return suspendCancellableCoroutine { continuation ->
            Share.share(activity, product, content, ShareListener(continuation,this,activity,product,content,type))
        }
    }

    /**
     * A share that ended with an exception: its message, code -1 and the UNKNOWN fail type.
     */
    private fun unknownFailure(e: Exception, type: ShareType) =
        ShareFailure(e.message.toString(), -1, ShareFailResult.FailType.UNKNOWN.type, type)

    /**
     * 实际分享的具体平台
     * 这里会转换为第三方分享sdk内部枚举
     */
    private fun toShareProduct(type: ShareType): ShareProduct? {
        // Any ShareType not listed here maps to null, which shareWithProduct rejects.
        return when (type) {
            ShareType.QQ -> ShareProduct.QQ
            ShareType.QZONE -> ShareProduct.QZONE
            ShareType.FACEBOOK -> ShareProduct.FACEBOOK
            ShareType.LINE -> ShareProduct.LINE
            ShareType.WEIBO -> ShareProduct.WEIBO
            ShareType.WECHAT_FRIENDS -> ShareProduct.WECHAT_FRIENDS
            ShareType.WECHAT_MOMENTS -> ShareProduct.WECHAT_MOMENTS
            ShareType.WECHAT_FAVORITE -> ShareProduct.WECHAT_FAVORITE
            ShareType.LOCAL_COPY -> ShareProduct.COPY
            else -> null
        }
    }

    /**
     * 是否可以复制分享内容
     */
    private fun canCopyContent(content: ShareContent): Boolean {
        // These three types are the same ones copyContentToClipboard reads a link from.
        return content is ShareH5Content
                || content is ShareTextLinkContent
                || content is ShareLinkContent2
    }

    /**
     * 构建分享内容
     */
    private fun buildShareContent(
        activity: FragmentActivity,
        content: ShareContent,
        type: ShareType
    ): ShareMediaContent {
        val shareContent = toShareMediaContent(activity, content)
        // The QQ package name is set only when the type is QQ and the content is H5. Every other
        // pairing leaves extInfo untouched.
        if (type == ShareType.QQ && content is ShareH5Content) {
            // QQ 渠道的 H5 内容指定 QQ 的包名
            shareContent.extInfo = "com.tencent.mobileqq"
        }
        return shareContent
    }

    /**
     * 分享内容复制到粘贴板
     */
    private fun copyContentToClipboard(activity: FragmentActivity, content: ShareContent) {

        // Each copyable type gives its own link field: h5Link, linkUrl or contentLink.
        val shareText = when (content) {
            is ShareH5Content -> {
                content.h5Link
            }
            is ShareTextLinkContent -> {
                content.linkUrl.toString()
            }
            is ShareLinkContent2 -> {
                content.contentLink.toString()
            }
            else -> {
                ""
            }
        }
        // The clipboard service is looked up on each call and never cached.
        val clipboardManager =
            activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is plain text labelled "Label" and replaces the current primary clip.
        val clipData = ClipData.newPlainText("Label", shareText)
        clipboardManager.setPrimaryClip(clipData)
    }

    /**
     *将[ShareContent]实际分享内容转换成对应的sdk能够使用的结构[ShareMediaContent]
     */
    private fun toShareMediaContent(
        activity: FragmentActivity,
        content: ShareContent
    ): ShareMediaContent {

        // Any content type not matched below throws IllegalArgumentException, which share turns
        // into a failure result.
        val media: ShareMedia = when (content) {
            is ShareH5Content -> ShareTextContent(content.text)
            is ShareVideoContent2 -> ShareVideoContent(
                toFileUri(activity, content.videoCover),
                toFileUri(activity, content.video)
            )
            is SharePhotosContent -> {
                // Each photo becomes a Uri in the same order as content.photos.
                val uriList = arrayListOf<Uri>()
                for (i in content.photos.indices) {
                    uriList.add(toFileUri(activity, content.photos[i]))
                }
                SharePhotoContent(uriList)
            }
            is ShareTextLinkContent -> {
                // A text-link share bundles its text, link and image into one mixed content. The
                // image goes through toFileUri.
                ShareMixContent(
                    content.text,
                    content.linkUrl,
                    toFileUri(activity, content.imageUrl)
                )
            }
            is ShareLinkContent2 -> {
                // The thumbnail bitmap is passed through, and linkText is stored in mThumbUrl.
                ShareLinkContent(content.contentLink).apply {
                    bitmap = content.thumbnail
                    mThumbUrl = content.linkText
                }
            }
            is ShareFileContent2 -> {
                // File content passes its text and url into a ShareSnapchatContent.
                ShareSnapchatContent(content.text, content.url)
            }
            else -> throw IllegalArgumentException("share content is not support")
        }
        // Title and description come from the original content, whatever the media type.
        return ShareMediaContent(content.title, content.description, media)

    }

    /**
     * 将[MediaSource]实际分享内容转换为对应的系统能够使用的共享资源 [Uri]
     */
    private fun toFileUri(activity: FragmentActivity, source: MediaSource): Uri {
        // The when has no else branch, so the compiler requires FileSource and UrlSource to cover
        // every MediaSource.
        return when (source) {
            is FileSource -> FileProvider.getUriForFile(
                activity.baseContext,
                activity.baseContext.applicationContext.packageName,
                source.file
            )
            is UrlSource -> Uri.parse(source.url)
        }
    }


    /**
     * Bridges the SDK's callback interface to the suspended continuation from shareWithProduct.
     * Each callback resumes it with the share type that was requested.
     */
    class ShareListener(
        private val continuation: CancellableContinuation<ShareResult>,
        private val helper: ShareHelper,
        private val activity: FragmentActivity,
        private val product: ShareProduct,
        private val content: ShareMediaContent,
        private val type: ShareType
    ) : IShareListener {

        override fun onShareFail(product: ShareProduct, fail: ShareFailResult) {
            // Both callbacks resume from the activity's lifecycleScope on the main dispatcher, so
            // the resume depends on that scope still being active.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                // The failure keeps the SDK's description and result code, but the fail type is
                // always UNKNOWN.
                continuation.resume(
                    ShareFailure(
                        fail.description,
                        fail.getResultCode(),
                        ShareFailResult.FailType.UNKNOWN.type,
                        type
                    )
                )
            }
        }

        override fun onShareSuccess(product: ShareProduct) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                // The message depends on the product reported by the callback, so a COPY share
                // reports the copy-success text.
                val s = if (product == ShareProduct.COPY) {
                    activity.resources.getString(R.string.share_copy_success)
                } else {
                    activity.resources.getString(R.string.share_success)
                }

                continuation.resume(ShareSuccess(s, type))
            }
        }

    }
}
