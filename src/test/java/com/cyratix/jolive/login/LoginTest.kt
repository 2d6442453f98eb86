/*
 * Runs the login plug-in end to end in Robolectric after MainActivity's start. setUp puts the
 * validate server's base URL into the manifest metadata under API_URL_KEY, starts MainActivity,
 * and initialises AuthSDK's UiManager and the AccountService taken from ServiceLocator. Tests call
 * AccountService's suspend methods through begin, end and call, which launch them on the main
 * dispatcher and run the main looper until they finish. Results are checked against
 * AccountManager's state, the RoomRepository and the activities that get started. Web verification
 * is driven by building the started page and calling its JavaScript bridge directly.
 */
package com.cyratix.jolive.login

import android.app.Application
import android.os.Looper
import apiserver.ApiServer
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.bratevik.base.PackBuffer
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protomgr.ProtoMgrImpl
import com.cyratix.jolive.DeviceLibDir
import com.cyratix.jolive.R
import com.cyratix.jolive.app.MainActivity
import com.cyratix.jolive.awaitPlugins
import com.cyratix.jolive.baseapi.ServiceLocator
import com.cyratix.jolive.baseapi.account.AccountService
import com.cyratix.jolive.baseapi.live.ChannelService
import com.cyratix.jolive.baseapi.live.JoinChannelResultSuccess
import com.cyratix.jolive.baseapi.state.LoggedOut
import com.cyratix.jolive.baseapi.state.Logined
import com.cyratix.jolive.baseapi.state.RoomRepository
import com.cyratix.jolive.user.API_URL_KEY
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
import com.yy.udbauth.IUdbLogCallback
import com.yy.udbauth.UiManager
import com.yy.udbauth.ui.WebAuthActivity
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.thirdparty.impl.ThirdPartyManager
import tv.athena.thirdparty.impl.wechat.WeChatConfig
import tv.athena.thirdparty.installWeChat
import tv.athena.service.api.ConnectStatus
import tv.athena.service.api.Service
import tv.athena.util.AppEnv

/**
 * The login as a plug-in runs it after the app's start: LoginApi (AccountService) through the
 * services the app registers (the service channel, the signal state, the business login) and the
 * stand-ins, the validate server among them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceLibDir::class])
class LoginTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var api: AccountService

    /** The app's start; the manifest's business API setting points at the validate server. */
    @Before
    fun setUp() {
        // The URL goes into the package's metadata before MainActivity is built, so the start that
        // setup() runs reads the validate server as its business API address.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putString(API_URL_KEY, validateServer.baseUrl())
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // AuthSDK sets up its UI hook once per process, with the application of the first test.
        UiManager.getInstance().init(app)
        // Looked up only after MainActivity's start; the idle below then runs whatever init posted
        // to the main looper.
        api = ServiceLocator.getService(AccountService::class.java)
        api.init()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The plug-in load the start launched ends before the next test's start. */
    @After
    fun loadOver() { awaitPlugins() }

    /**
     * Asserts with the result's own text as the failure message, so a failed login shows the
     * result itself, then narrows the type.
     */
    private fun success(result: LoginBase): JoSuccessResult {
        assertTrue("$result", result is JoSuccessResult)
        return result as JoSuccessResult
    }

    /** The next started activity of the given class (others, like WeChat, are passed over). */
    private fun started(cls: Class<*>): Intent = poll {
        // generateSequence pulls started intents until the queue is empty, and each one pulled is
        // removed. Intents of other classes pulled before the wanted one are therefore dropped,
        // and poll keeps idling until an intent of cls turns up.
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
    }

    @Test
    fun theAppsStartInitsUdbAuthAndTheSignallingSdk() {
        assertTrue(AuthSDK.initOK())
        assertTrue(IProtoMgr.instance().isInit())
    }

    @Test
    fun passwordLoginFirstAndAgainAndCreditRefreshKeepUidAndBusinessTokenAndAChannelJoinFollows() {
        val first = success(call { api.loginWithPassword("13800000001", "pw-1") })
        val uid = first.data!!.uid!!
        // The mask keeps the first three and the last four digits: 13800000001 becomes 138, four
        // stars, then 0001.
        assertEquals("138****0001", first.data!!.mobileMask)
        // The business token is polled after the login call returns, until Logined carries a
        // non-empty bizToken; AccountManager.token must then equal that token.
        val token = poll { (AccountManager.loginState.value as? Logined)?.bizToken?.takeIf { it.isNotEmpty() } }
        // AccountManager.duration must equal the signed-in uid as a Long.
        assertEquals(uid.toLong(), AccountManager.duration)
        assertEquals(token, AccountManager.token)
        // The same account again, then the auto login ("password" login) with the uid the account
        // holds and the credit the UDB core keeps: the validate server makes the same token.
        assertEquals(uid, success(call { api.loginWithPassword("13800000001", "pw-1") }).data!!.uid)
        // refreshSession must give the same uid, and the token stays the one from the first login.
        assertEquals(uid, success(call { api.refreshSession() }).data!!.uid)
        assertEquals(token, AccountManager.token)
        // With the account signed in, joining channel 1001 with 1001 reports success carrying both
        // values back.
        assertEquals(JoinChannelResultSuccess(1001L, 1001L),
            call { ServiceLocator.getService(ChannelService::class.java).joinChannel(1001L, 1001L) })
    }

    @Test
    fun wrongPasswordEmptyAccountAndWrongCodesEndInFailures() {
        // The first login of this number succeeds, so the wrong-password failure that follows has
        // its own code, 1000002, apart from the empty account's 1000001.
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
    fun aValidateRefusalEndsTheLoginAsBizLoginFailed() {
        // The UDB session ends while the service channel binds: the business login then sends no
        // token, which the validate server refuses.
        val login = begin { api.loginWithPassword("13800000008", "pw-8") }
        val looper = shadowOf(Looper.getMainLooper())
        // The step is empty, so the main looper runs one task per round inside pick. Polling stops
        // at the first task after which the connect status is BINDING, leaving the login suspended
        // mid-bind when the credit is cleared.
        poll({}) { if (!looper.isIdle) looper.runOneTask(); Service.getConnectStatus().takeIf { it == ConnectStatus.BINDING } }
        AuthSDK.clearCredit("13800000008")
        // end keeps the looper running until the suspended login finishes; the cast fails the test
        // if the login ended in success.
        val result = login.end() as JoFailureResult
        assertEquals("Biz Login failed", result.description)
        assertEquals("", AccountManager.token)
    }

    @Test
    fun smsCodeLoginRegistersTheMobile() {
        val texts = CopyOnWriteArrayList<String>()
        // Every AuthSDK log line is collected, because the sent verification code is read back
        // from these lines.
        AuthSDK.setLogCallback(object : IUdbLogCallback {
            override fun onLog(log: String) {
                texts.add(log)
            }
        })
        assertTrue(call { api.requestVerifyCode("13800000003") } is JoSuccessRequest)
        // The code is the last six characters of the log line for this number: a line ending in
        // 123456 gives the code 123456.
        val code = texts.first { it.startsWith("sms to 13800000003") }.takeLast(6)
        val result = success(call { api.registerAccount("13800000003", code) })
        assertTrue(result.data!!.isNewUser)
        // A new phone user gets the default nickname from the last four digits of the yyid.
        val names = ServiceLocator.getService(RoomRepository::class.java).observeRoomName()
        // names is LiveData read by value; poll runs the looper until it holds a name with the
        // default prefix, and then the whole name is compared.
        assertEquals("用户" + result.data!!.yyid!!.takeLast(4), poll { names.value?.takeIf { it.startsWith("用户") } })
        // duration is polled until its decimal text equals the new uid, then compared as a Long.
        assertEquals(result.data!!.uid!!.toLong(), poll { AccountManager.duration.takeIf { it.toString() == result.data!!.uid } })
        // Once Logined is reached, its business token must be non-empty.
        assertTrue(poll { AccountManager.loginState.value as? Logined }.bizToken.isNotEmpty())
    }

    /** A WeChat login of a new WeChat account: WeChat answers with its token, the login opens the bind page. */
    private fun newWeChatLogin(user: String): Pair<Deferred<LoginBase>, Intent> {
        // AppEnv, the installed WeChat package and WeChatConfig's app id are all in place before
        // the login begins.
        AppEnv.getInstance(app)
        installWeChat(app)
        WeChatConfig.appId = "wx5e1ec7ed00000001"
        // fetchAccountInfo is begun first and suspends. onTPLSuccess then delivers WeChat's
        // answer, and the login stays unfinished while the bind page started by the login is
        // fetched.
        val login = begin { api.fetchAccountInfo() }
        ThirdPartyManager.onTPLSuccess(ThirdPartyProduct.WECHAT, ThirdPartyUserInfo("wx-token", "openid-1", user, 1, Uri.EMPTY, ""))
        return login to started(JoWebAuthActivity::class.java)
    }

    @Test
    fun weChatLoginBindsThroughTheWebVerifyPageAndLogsInAgain() {
        val (login, page) = newWeChatLogin("wx-user-1")
        // The page URL carries the yyuid and credit query parameters, and the bridge call below
        // sends both back.
        val url = Uri.parse(page.getStringExtra("url"))
        val uid = url.getQueryParameter("yyuid")!!
        val activity = Robolectric.buildActivity(JoWebAuthActivity::class.java, page).setup().get()
        val web = activity.findViewById<WebView>(R.id.web_view)
        // The bridge the activity registered on its WebView under AndroidJSInterfaceV2 is taken
        // from the WebView's shadow, so no page has to load.
        val bridge = shadowOf(web).getJavascriptInterface("AndroidJSInterfaceV2") as JoWebAuthActivity.JsBridge
        bridge.invoke("ui", "lgnBindMobileSuccess", """{"yyuid":"$uid","credit":"${url.getQueryParameter("credit")}","user_status":"new",
            "thirdData":{"avatar":"","gender":"1","nickname":"Wei","openid":"openid-1","source":"qq","third_sub_sys":"wechatU","unionid":""}}""", null)
        // The bridge call resumes the suspended login. The result carries the uid from the URL and
        // the nickname from thirdData.
        val result = success(login.end())
        assertEquals(uid, result.data!!.uid)
        assertEquals("Wei", result.data!!.thirdInfo!!.nickname)
        // Both are polled: the looper runs until the room name is the thirdData nickname and
        // duration matches the bound uid.
        assertEquals("Wei", poll { ServiceLocator.getService(RoomRepository::class.java).observeRoomName().value })
        assertEquals(uid.toLong(), poll { AccountManager.duration.takeIf { it.toString() == uid } })
    }

    @Test
    fun closingTheWebVerifyPageEndsTheLoginAsCancelled() {
        val (login, page) = newWeChatLogin("wx-user-2")
        // The page goes through setup, pause, stop and destroy with no bridge call; the login then
        // ends with errCode 2200001.
        Robolectric.buildActivity(JoWebAuthActivity::class.java, page).setup().pause().stop().destroy()
        val result = login.end() as JoFailureResult
        assertEquals(2200001, result.errCode)
    }

    @Test
    fun slideVerifyResultOfTheCoreOpensWebAuthActivityAndItsResultLogsIn() {
        val login = begin {
            api.verifyWithStrategy("13800000004", "pw-4", JoVerifyStrategy.SLIDE, "")
        }
        // The slide strategy starts WebAuthActivity, whose url holds the yyuid and credit that are
        // handed back below.
        val page = started(WebAuthActivity::class.java)
        val url = Uri.parse(page.getStringExtra("url"))
        val activity = Robolectric.buildActivity(WebAuthActivity::class.java, page).setup().get()
        // The bridge's class is not named here, so its invoke method is looked up by reflection
        // with four String parameters and made accessible; the call passes an empty fourth
        // argument.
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
        // loginState is polled until LoggedOut; after that, KEY_USER_UID in the Home preferences
        // must be gone.
        poll { AccountManager.loginState.value?.takeIf { it == LoggedOut } }
        assertEquals(null, AccountManager.run { app.getSharedPreferences("Home", 0).getString("KEY_USER_UID", null) })

        val status = CopyOnWriteArrayList<Pair<Int, String?>>()
        api.addListener(object : StatusCallback {
            override fun onResult(code: Int, message: String?) {
                status.add(code to message)
            }
        })
        // IProtoMgr's private impl field is read by reflection so a packet can be handed straight
        // to ProtoMgrImpl.onProtoData, as if it had come in over the network.
        val core = IProtoMgr::class.java.getDeclaredField("impl").apply { isAccessible = true }.get(IProtoMgr.instance()) as ProtoMgrImpl
        // The packet holds the ints 0, 19 and 3, then the text. The status listener must receive 3
        // as its code and the text as its message.
        core.onProtoData(0, 19, PackBuffer(64, null).pushInt(0).pushInt(19).pushInt(3).pushBytes("signed in elsewhere".toByteArray()).toBytes())
        assertEquals(3 to "signed in elsewhere", poll { status.firstOrNull() })
    }

    @Test
    fun tokenGettersGiveTheLinkdAndWebTokensOfTheSignedInUid() {
        success(call { api.loginWithPassword("13800000006", "pw-6") })
        val key = LoginSdkManager.getKeyBytes()
        assertTrue(key.isNotEmpty())
        // After a login the key bytes are non-empty and equal AuthSDK's token for linkd.
        assertArrayEquals(AuthSDK.getTokenB("linkd"), key)
        // The string from getSdkVersion must be exactly 64 characters long.
        assertEquals(64, LoginSdkManager.getSdkVersion()!!.length)
        // Signing in as another account must change the key, so the getter follows the current
        // uid.
        success(call { api.loginWithPassword("13800000007", "pw-7") })
        assertTrue(!LoginSdkManager.getKeyBytes().contentEquals(key))
    }

    companion object {
        /**
         * Created and started once, when the class loads, and shared by every test; setUp hands
         * its baseUrl to the app.
         */
        private val validateServer = ApiServer(0).apply { start() }
    }
}

/** Polls, running the main looper ([step]), until [pick] finds something. */
fun <T> poll(step: () -> Unit = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }, pick: () -> T?): T {
    // Each round runs step, then returns pick's first non-null value. Between rounds the thread
    // sleeps 10 ms; after 5 seconds of wall time an AssertionError fails the test. step runs
    // before the first pick, so by default 50 ms of looper time pass first.
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        step()
        pick()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Starts a suspend call of the app on the main thread, as a plug-in makes it; it runs on until it suspends. */
fun <T> begin(block: suspend () -> T): Deferred<T> = CoroutineScope(Dispatchers.Main.immediate).async { block() }

/** Its result, the main looper running meanwhile. */
fun <T> Deferred<T>.end(): T {
    // The coroutine runs on the main dispatcher, so the looper has to run until it completes. Only
    // then does runBlocking await, which returns the value at once or rethrows the block's
    // exception.
    poll { isCompleted.takeIf { it } }
    return runBlocking { await() }
}

/**
 * Starts the call and waits for its result in one step, for cases where nothing has to happen
 * while it is suspended.
 */
fun <T> call(block: suspend () -> T): T = begin(block).end()
