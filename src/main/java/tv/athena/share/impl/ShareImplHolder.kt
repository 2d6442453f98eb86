/*
 * Holds the IShare that ShareDispatcher.register() sets and gives Java callers a static hook to
 * forward activity results to it, which returns false while nothing is registered.
 */
package tv.athena.share.impl

import android.content.Intent
import kotlin.jvm.JvmStatic
import tv.athena.share.api.hide.IShare

object ShareImplHolder {

    private var shareImpl: IShare? = null

    fun getShareImpl(): IShare? {
        return shareImpl
    }

    fun setShareImpl(impl: IShare?) {
        this.shareImpl = impl
    }

    @JvmStatic
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean{
        return shareImpl?.onActivityResult(requestCode, resultCode, data) ?: false
    }
}
