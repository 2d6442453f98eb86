/*
 * Static entry point that lets activity-result events reach whichever IThirdParty was bound,
 * returning false while none is set.
 */
package tv.athena.thirdparty.impl

import android.content.Intent
import kotlin.jvm.JvmStatic
import tv.athena.thirdparty.api.IThirdParty

/**
 * 接口代理
 */
object ThirdPartyHolder {

    var thirdParty: IThirdParty? = null

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return thirdParty?.onActivityResult(requestCode, resultCode, data) ?: false
    }
}
