package com.cyratix.jolive.login

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.bratevik.base.PackBuffer
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protomgr.ProtoMgrImpl
import com.cyratix.jolive.R
import com.cyratix.jolive.baseapi.account.AccountService
import com.cyratix.jolive.baseapi.state.LoggedOut
import com.cyratix.jolive.baseapi.state.Logined
import com.cyratix.jolive.user.AccountManager
import com.cyratix.loginsdk.JoWebAuthActivity
import com.cyratix.loginsdk.LoginSdkManager
import com.cyratix.loginsdk.api.JoVerifyStrategy
import com.cyratix.loginsdk.api.callback.StatusCallback
import com.cyratix.loginsdk.api.login.JoFailureRequest
import com.cyratix.loginsdk.api.login.JoFailureResult
import com.cyratix.loginsdk.api.login.JoSuccessRequest
import com.cyratix.loginsdk.api.login.JoSuccessResult
import com.cyratix.loginsdk.api.login.LoginBase
import com.yy.udbauth.AuthSDK
import com.yy.udbauth.UiManager
import com.yy.udbauth.IUdbLogCallback
import com.yy.udbauth.ui.WebAuthActivity
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Deferred
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.thirdparty.impl.ThirdPartyManager
import tv.athena.thirdparty.impl.wechat.WeChatConfig
import tv.athena.thirdparty.installWeChat
import tv.athena.util.AppEnv

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginTest {
    class HostActivity : AeFragmentActivity()

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var host: LoginTestHost
    private lateinit var api: AccountService

    /** The app's start for this part: the login SDK, the host services, the account. */
    @Before
    fun setUp() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.nativeLibraryDir = "/data/app/lib"
        LoginSdkManager.init(app, "jolive", "appkey", "1.0", false, true)
        // AuthSDK sets up its UI hook once per process, with the application of the first test.
        UiManager.getInstance().init(app)
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        host = LoginTestHost(app, activity)
        api = host.start()
        api.init()
        AccountManager.init(activity)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun success(result: LoginBase): JoSuccessResult {
        assertTrue("$result", result is JoSuccessResult)
        return result as JoSuccessResult
    }

    /** The next started activity of the given class (others, like WeChat, are passed over). */
    private fun started(cls: Class<*>): Intent = poll {
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
    }

    @Test
    fun initStartsUdbAuthAndTheSignallingSdk() {
        assertTrue(AuthSDK.initOK())
        assertTrue(IProtoMgr.instance().isInit())
    }

    @Test
    fun phonePasswordLoginThenCreditRefreshLogTheAccountIn() {
        val first = success(call { api.loginWithPassword("13800000001", "pw-1") })
        val uid = first.data!!.uid!!
        assertEquals("138****0001", first.data!!.mobileMask)
        poll { (AccountManager.loginState.value as? Logined)?.takeIf { it.bizToken == "biz-$uid" } }
        assertEquals(uid.toLong(), AccountManager.duration)
        assertEquals("biz-$uid", AccountManager.token)
        // The auto login ("password" login) takes the uid the account holds and the credit the UDB core keeps.
        val again = success(call { api.refreshSession() })
        assertEquals(uid, again.data!!.uid)
        assertEquals(listOf(uid.toLong(), uid.toLong()), host.boundKeys.map { it.first })
    }

    @Test
    fun wrongPasswordEmptyAccountAndWrongCodesEndInFailures() {
        success(call { api.loginWithPassword("13800000002", "right") })
        val wrong = call { api.loginWithPassword("13800000002", "wrong") } as JoFailureResult
        assertEquals(1000002, wrong.errCode)
        val empty = call { api.loginWithPassword("", "pw") } as JoFailureResult
        assertEquals(1000001, empty.errCode)
        // A code asked for something that is no mobile number, and a code never sent, fail as well.
        assertEquals(1000005, (call { api.requestVerifyCode("someone") } as JoFailureRequest).errCode)
        assertEquals(1000003, (call { api.registerAccount("13800000002", "000000") } as JoFailureResult).errCode)
    }

    @Test
    fun smsCodeLoginRegistersTheMobile() {
        val texts = CopyOnWriteArrayList<String>()
        AuthSDK.setLogCallback(object : IUdbLogCallback {
            override fun onLog(log: String) {
                texts.add(log)
            }
        })
        assertTrue(call { api.requestVerifyCode("13800000003") } is JoSuccessRequest)
        val code = texts.first { it.startsWith("sms to 13800000003") }.takeLast(6)
        val result = success(call { api.registerAccount("13800000003", code) })
        assertTrue(result.data!!.isNewUser)
        // A new phone user gets the default nickname from the last four digits of the yyid.
        assertEquals(listOf("用户" + result.data!!.yyid!!.takeLast(4)), host.defaultNicks)
        assertEquals(result.data!!.uid!!.toLong(), poll { AccountManager.duration.takeIf { it.toString() == result.data!!.uid } })
    }

    /** A WeChat login of a new WeChat account: WeChat answers with its token, the login opens the bind page. */
    private fun newWeChatLogin(user: String): Pair<Deferred<LoginBase>, Intent> {
        AppEnv.getInstance(app)
        installWeChat(app)
        WeChatConfig.appId = "wx5e1ec7ed00000001"
        val login = begin { api.fetchAccountInfo() }
        ThirdPartyManager.onTPLSuccess(ThirdPartyProduct.WECHAT, ThirdPartyUserInfo("wx-token", "openid-1", user, 1, Uri.EMPTY, ""))
        return login to started(JoWebAuthActivity::class.java)
    }

    @Test
    fun weChatLoginBindsThroughTheWebVerifyPageAndLogsInAgain() {
        val (login, page) = newWeChatLogin("wx-user-1")
        val url = Uri.parse(page.getStringExtra("url"))
        val uid = url.getQueryParameter("yyuid")!!
        val activity = Robolectric.buildActivity(JoWebAuthActivity::class.java, page).setup().get()
        val web = activity.findViewById<WebView>(R.id.web_view)
        val bridge = shadowOf(web).getJavascriptInterface("AndroidJSInterfaceV2") as JoWebAuthActivity.JsBridge
        bridge.invoke("ui", "lgnBindMobileSuccess", """{"yyuid":"$uid","credit":"${url.getQueryParameter("credit")}","user_status":"new",
            "thirdData":{"avatar":"","gender":"1","nickname":"Wei","openid":"openid-1","source":"qq","third_sub_sys":"wechatU","unionid":""}}""", null)
        val result = success(login.end())
        assertEquals(uid, result.data!!.uid)
        assertEquals("Wei", result.data!!.thirdInfo!!.nickname)
        assertEquals(listOf("Wei"), host.roomNames)
    }

    @Test
    fun closingTheWebVerifyPageEndsTheLoginAsCancelled() {
        val (login, page) = newWeChatLogin("wx-user-2")
        Robolectric.buildActivity(JoWebAuthActivity::class.java, page).setup().pause().stop().destroy()
        val result = login.end() as JoFailureResult
        assertEquals(2200001, result.errCode)
    }

    @Test
    fun slideVerifyResultOfTheCoreOpensWebAuthActivityAndItsResultLogsIn() {
        val login = begin {
            api.verifyWithStrategy("13800000004", "pw-4", JoVerifyStrategy.SLIDE, "")
        }
        val page = started(WebAuthActivity::class.java)
        val url = Uri.parse(page.getStringExtra("url"))
        val activity = Robolectric.buildActivity(WebAuthActivity::class.java, page).setup().get()
        val bridge = shadowOf(activity.findViewById<WebView>(R.id.webview_verify)).getJavascriptInterface("AndroidJSInterfaceV2")
        bridge.javaClass.getMethod("invoke", String::class.java, String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }
            .invoke(bridge, "ui", "lgnBindMobileSuccess", """{"yyuid":"${url.getQueryParameter("yyuid")}","credit":"${url.getQueryParameter("credit")}"}""", "")
        val result = success(login.end())
        assertEquals(url.getQueryParameter("yyuid"), result.data!!.uid)
    }

    @Test
    fun logoutClearsTheAccountAndKickOffReachesTheStatusListeners() {
        success(call { api.loginWithPassword("13800000005", "pw-5") })
        poll { AccountManager.loginState.value as? Logined }
        api.logout()
        poll { AccountManager.loginState.value?.takeIf { it == LoggedOut } }
        assertEquals(null, AccountManager.run { app.getSharedPreferences("Home", 0).getString("KEY_USER_UID", null) })

        val status = CopyOnWriteArrayList<Pair<Int, String?>>()
        api.addListener(object : StatusCallback {
            override fun onResult(code: Int, message: String?) {
                status.add(code to message)
            }
        })
        val core = IProtoMgr::class.java.getDeclaredField("impl").apply { isAccessible = true }.get(IProtoMgr.instance()) as ProtoMgrImpl
        core.onProtoData(0, 19, PackBuffer(64, null).pushInt(0).pushInt(19).pushInt(3).pushBytes("signed in elsewhere".toByteArray()).toBytes())
        assertEquals(3 to "signed in elsewhere", poll { status.firstOrNull() })
    }

    @Test
    fun tokenGettersGiveTheLinkdAndWebTokensOfTheSignedInUid() {
        success(call { api.loginWithPassword("13800000006", "pw-6") })
        val key = LoginSdkManager.getKeyBytes()
        assertTrue(key.isNotEmpty())
        assertArrayEquals(AuthSDK.getTokenB("linkd"), key)
        // The service bind got the linkd token.
        assertArrayEquals(key, host.boundKeys.last().second)
        assertEquals(64, LoginSdkManager.getSdkVersion()!!.length)
        success(call { api.loginWithPassword("13800000007", "pw-7") })
        assertTrue(!LoginSdkManager.getKeyBytes().contentEquals(key))
    }
}
