/*
 * Runs a WeChat login under Robolectric from the request through to the listener. The test sets up
 * WeChat, an app id and a DNS that fails for WeChat's API host. It then registers a listener that
 * records the outcome and releases a latch, and starts the login. It reads the auth request from
 * the started activity, builds a reply with the SDK's sender, and feeds the resulting intent to
 * WXEntryActivity.
 */
package tv.athena.thirdparty

import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.core.axis.AxisCenter
import tv.athena.http.api.IDns
import tv.athena.http.api.IHttpService
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.IThirdPartyService
import tv.athena.thirdparty.api.ThirdParty
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.thirdparty.impl.wechat.WXEntryActivity
import tv.athena.thirdparty.impl.wechat.WeChatConfig
import tv.athena.util.AppEnv

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WeChatLoginTest {

    class LoginActivity : AeFragmentActivity()

    @Test
    fun authRequestGoesThroughOpenSdkAndTheAnswerReachesTheLoginListener() {
        val app = RuntimeEnvironment.getApplication()
        AppEnv.getInstance(app)
        installWeChat(app)
        WeChatConfig.appId = "wx5e1ec7ed00000001"
        // The code-for-token request goes nowhere: WeChat's API host does not resolve.
        AxisCenter.getService(IHttpService::class.java)!!.config().dns(object : IDns {
            override fun lookup(host: String): List<InetAddress>? =
                if (host.endsWith("weixin.qq.com")) throw UnknownHostException(host) else null
        }).apply()
        AxisCenter.getService(IThirdPartyService::class.java)!!.config().initProducts(listOf(ThirdPartyProduct.WECHAT)).apply()
        /**
         * The latch lets the test wait up to ten seconds for whichever listener method fires, and
         * each of them counts it down once.
         */
        val done = CountDownLatch(1)
        var result = ""
        ThirdParty.setEventListener(object : IThirdPartyListener {
            override fun onTPLSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
                result = "${product.key} code=${userInfo.code}"
                done.countDown()
            }

            override fun onTPLFailed(product: ThirdPartyProduct, failResult: ThirdPartyFailResult, throwable: Throwable) {
                result = "failed $failResult"
                done.countDown()
            }

            override fun onCancel(product: ThirdPartyProduct) {
                result = "cancel"
                done.countDown()
            }
        })

        ThirdParty.thirdParty(Robolectric.buildActivity(LoginActivity::class.java).create().get(), ThirdPartyProduct.WECHAT)
        val request = shadowOf(app).nextStartedActivity
        /**
         * The auth request goes out as an activity aimed at the WeChat package, carrying a
         * SendAuth request in its extras.
         */
        assertEquals("com.tencent.mm", request.component!!.packageName)
        assertEquals("snsapi_userinfo", SendAuth.Req(request.extras).scope)

        // WeChat answers through the SDK's sender to the app's wxapi entry, with its token.
        val answer = Bundle()
        /**
         * errCode 0 marks success, and the code is the value the listener must later report.
         */
        SendAuth.Resp().apply { errCode = 0; code = "c0de42" }.toBundle(answer)
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = "${app.packageName}.wxapi.WXEntryActivity"
            bundle = answer
        })
        /**
         * MMessageActV2.send starts the entry activity; the test takes that intent and adds the
         * token extra before building WXEntryActivity from it.
         */
        val answerIntent = shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        Robolectric.buildActivity(WXEntryActivity::class.java, answerIntent).create()
        /**
         * await returns false on timeout rather than failing, so a listener that never fires shows
         * up as an empty result in the assert below.
         */
        done.await(10, TimeUnit.SECONDS)
        /**
         * The listener reports the auth code as a success even though lookups of the API host
         * fail.
         */
        assertEquals("wechat code=c0de42", result)
    }
}
