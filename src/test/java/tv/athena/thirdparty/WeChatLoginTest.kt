package tv.athena.thirdparty

import android.content.pm.PackageInfo
import android.content.pm.Signature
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
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(WECHAT_CERT))
        })
        WeChatConfig.appId = "wx5e1ec7ed00000001"
        // The code-for-token request goes nowhere: WeChat's API host does not resolve.
        AxisCenter.getService(IHttpService::class.java)!!.config().dns(object : IDns {
            override fun lookup(host: String): List<InetAddress>? =
                if (host.endsWith("weixin.qq.com")) throw UnknownHostException(host) else null
        }).apply()
        AxisCenter.getService(IThirdPartyService::class.java)!!.config().initProducts(listOf(ThirdPartyProduct.WECHAT)).apply()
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
        assertEquals("com.tencent.mm", request.component!!.packageName)
        assertEquals("snsapi_userinfo", SendAuth.Req(request.extras).scope)

        // WeChat answers through the SDK's sender to the app's wxapi entry, with its token.
        val answer = Bundle()
        SendAuth.Resp().apply { errCode = 0; code = "c0de42" }.toBundle(answer)
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = "${app.packageName}.wxapi.WXEntryActivity"
            bundle = answer
        })
        val answerIntent = shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        Robolectric.buildActivity(WXEntryActivity::class.java, answerIntent).create()
        done.await(10, TimeUnit.SECONDS)
        assertEquals("wechat code=c0de42", result)
    }

    private companion object {
        // WeChat's public signing certificate, which the opensdk checks before it talks to the app.
        const val WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499"
    }
}
