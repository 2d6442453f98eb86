/*
 * Declares a share backend: share sends content for one product from the given activity and
 * reports the outcome to the listener, and onActivityResult returns a Boolean for each result the
 * host forwards.
 */
package tv.athena.share.api.hide

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

interface IShare {

    fun share(activity: AeFragmentActivity, product: ShareProduct, shareContent: ShareMediaContent, listener: IShareListener)

    /**
     * Receives activity results forwarded from the host.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) : Boolean

}
