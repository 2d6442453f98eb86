/*
 * Base type for the share handlers of each product: ShareDispatcher picks one by getProduct(),
 * calls startShare with itself as the listener, forwards activity results to handleActivityResult,
 * and calls release when the activity's result callback is released.
 */
package tv.athena.share.impl

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

/**
 * description: 每个分享平台的handler， 分享时候会根据用户选中的平台，使用对应的handler执行
 */
abstract class ShareHandler(private val product: ShareProduct) {

    open fun getProduct() = product

    abstract fun startShare(
        activity: AeFragmentActivity,
        listener: IShareListener,
        content: ShareMediaContent
    )

    abstract fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean

    abstract fun release()
}
