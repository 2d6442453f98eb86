/*
 * Shares through the Share API from an AeFragmentActivity host under Robolectric and checks what
 * each product does. The first test copies text to the clipboard and records the failure codes
 * that WeChat and QQ report while no WeChat install has been set up. The second test enables
 * WeChat and reads each outgoing SendMessageToWX.Req back from the started activity's extras to
 * check its scene and thumbnail.
 */
package tv.athena.share

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.core.axis.AxisCenter
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.IShareService
import tv.athena.share.api.Share
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareLinkContent
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.api.model.ShareTextContent
import tv.athena.thirdparty.api.IThirdPartyService
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.impl.wechat.WeChatConfig
import tv.athena.thirdparty.installWeChat
import tv.athena.util.AppEnv
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShareTest {

    class HostActivity : AeFragmentActivity()

    @Test
    fun clipboardCopiesAndCallsBackWhileWeChatAndQqReportTheAppMissing() {
        val app = RuntimeEnvironment.getApplication()
        AppEnv.getInstance(app)
        AxisCenter.getService(IShareService::class.java)!!.config().apply()
        val activity = Robolectric.buildActivity(HostActivity::class.java).create().get()
        val results = mutableListOf<String>()
        val listener = object : IShareListener {
            override fun onShareSuccess(product: ShareProduct) {
                results += "${product.key} ok"
            }

            override fun onShareFail(product: ShareProduct, failResult: ShareFailResult) {
                results += "${product.key} ${failResult.getResultCode()}"
            }
        }

        Share.share(activity, ShareProduct.COPY, ShareMediaContent("room", "", ShareTextContent("join room 42")), listener)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        /**
         * The copy share writes the string of the text content as the clipboard's first item.
         */
        assertEquals("join room 42", clipboard.primaryClip!!.getItemAt(0).text)

        val link = ShareMediaContent("room", "live now", ShareLinkContent(Uri.parse("https://example.org/room/42")))
        Share.share(activity, ShareProduct.WECHAT_FRIENDS, link, listener)
        Share.share(activity, ShareProduct.QQ, link, listener)
        /**
         * All three callbacks have run by the time each share call returns, in call order, and the
         * failure code differs by product.
         */
        assertEquals(listOf("copy ok", "wechat_friends 300001", "qq 100001"), results)
    }

    @Test
    fun eachWeChatProductGoesToItsSceneThroughTheOpenSdk() {
        val app = RuntimeEnvironment.getApplication()
        AppEnv.getInstance(app)
        // Unlike the first test, WeChat is set up, given an app id and initialized as a
        // third-party product before the share service is configured.
        installWeChat(app)
        WeChatConfig.appId = "wx5e1ec7ed00000001"
        AxisCenter.getService(IThirdPartyService::class.java)!!.config().initProducts(listOf(ThirdPartyProduct.WECHAT)).apply()
        AxisCenter.getService(IShareService::class.java)!!.config().apply()
        val activity = Robolectric.buildActivity(HostActivity::class.java).create().get()
        val url = Uri.parse("https://example.org/room/42")
        val link = ShareMediaContent("room", "live now", ShareLinkContent(url))
        // Shares with a listener that ignores the outcome, then takes the next activity the app
        // started and rebuilds the request from its extras, so each call uses up one started
        // activity.
        val sent = { product: ShareProduct, content: ShareMediaContent ->
            Share.share(activity, product, content, object : IShareListener {
                override fun onShareSuccess(product: ShareProduct) {}
                override fun onShareFail(product: ShareProduct, failResult: ShareFailResult) {}
            })
            SendMessageToWX.Req(shadowOf(app).nextStartedActivity.extras)
        }
        // Friends, moments and favorite map, in that order, to the session, timeline and favorite
        // scenes.
        val scenes = listOf(ShareProduct.WECHAT_FRIENDS, ShareProduct.WECHAT_MOMENTS, ShareProduct.WECHAT_FAVORITE).map { sent(it, link).scene }
        assertEquals(listOf(SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneFavorite), scenes)

        // the thumbnail comes from the caller's cover (shared twice, left to the caller) or from an image file
        val cover = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        // The cover is written as a PNG in the cache dir so the mix content can point to it by
        // file URI.
        val image = File(app.cacheDir, "cover.png").apply { outputStream().use { cover.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val covered = ShareMediaContent("room", "live now", ShareLinkContent(url)).apply { this.cover = cover }
        val mixed = ShareMediaContent("room", "live now", ShareMixContent("join room 42", url, Uri.fromFile(image)))
        // covered is shared twice with the same bitmap, so the second thumbnail only comes out if
        // the first share leaves the bitmap usable. A missing thumbData counts as size 0.
        val thumbs = listOf(covered, covered, mixed).map { sent(ShareProduct.WECHAT_FRIENDS, it).message.thumbData?.size ?: 0 }
        assertFalse(cover.isRecycled)
        // The list itself is the failure message, so a failed run shows which share lacked a
        // thumbnail.
        assertTrue(thumbs.toString(), thumbs.all { it > 0 })
    }
}
