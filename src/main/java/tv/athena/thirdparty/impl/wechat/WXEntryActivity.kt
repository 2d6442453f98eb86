/*
 * Receives the intents WeChat sends back to the app and forwards them to ThirdPartyHolder as an
 * activity result under WeChatLogin.REQUEST_CODE. This happens both on first creation and when a
 * running instance gets a new intent, and the activity closes only when the holder reports the
 * intent as handled.
 */
package tv.athena.thirdparty.impl.wechat

import android.content.Intent
import android.os.Bundle
import tv.athena.klog.api.LogFacade
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.impl.ThirdPartyHolder

class WXEntryActivity : AeFragmentActivity() {

    companion object {
        private var TAG = "WXEntryActivity"
        fun getTag(): String {
            return TAG
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogFacade.info(TAG, "onCreate")
        val intent = this.intent
        // WeChatLogin.handleActivityResult compares only the request code and never reads the
        // resultCode passed here.
        val handled = ThirdPartyHolder.onActivityResult(WeChatLogin.REQUEST_CODE, 0, intent)
        finishIfHandled(handled)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogFacade.info(TAG, "onNewIntent")
        val handled = ThirdPartyHolder.onActivityResult(WeChatLogin.REQUEST_CODE, 0, intent ?: Intent())
        finishIfHandled(handled)
    }

    private fun finishIfHandled(handled: Boolean) {
        if (handled) {
            finish()
        }
    }
}
