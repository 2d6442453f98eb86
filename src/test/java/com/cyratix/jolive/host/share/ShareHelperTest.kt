/*
 * Exercises ShareHelper.share inside a concrete AeFragmentActivity built by Robolectric, for three
 * share types: an H5 link copied locally, a link sent to WeChat Moments, and a photo file sent to
 * a WeChat friend. share is a suspend call, so each test launches it in the activity's
 * lifecycleScope and idles the main looper to run it. The WeChat tests first install WeChat with
 * installWeChat and set up the share SDKs. They then take the intent the share started from
 * Robolectric's queue of started activities and check its extras.
 */
package com.cyratix.jolive.host.share

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import com.cyratix.jolive.baseapi.share.ShareResult
import com.cyratix.jolive.baseapi.share.ShareSuccess
import com.cyratix.jolive.baseapi.share.ShareType
import com.cyratix.jolive.baseapi.share.content.ShareH5Content
import com.cyratix.jolive.baseapi.share.content.ShareLinkContent2
import com.cyratix.jolive.baseapi.share.content.SharePhotosContent
import com.cyratix.jolive.baseapi.share.source.FileSource
import com.cyratix.jolive.baseapi.state.RoomDataSource
import com.cyratix.jolive.host.injectHost
import com.cyratix.jolive.host.proxyOf
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import kotlinx.coroutines.launch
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
import org.robolectric.annotation.GraphicsMode
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.installWeChat
import tv.athena.util.AppEnv
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShareHelperTest {

    /**
     * An empty concrete subclass, so that Robolectric can build and set up an AeFragmentActivity.
     */
    class HostActivity : AeFragmentActivity()

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppEnv.getInstance(app)
        /**
         * Every test starts with AppEnv holding the application and with a RoomDataSource whose
         * roomId is token-1.
         */
        injectHost("application" to app, "roomInfo" to proxyOf<RoomDataSource>("roomId" to "token-1"))
    }

    @Test
    fun localCopyPutsTheH5LinkOnTheClipboardAndReportsSuccess() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        var result: ShareResult? = null
        activity.lifecycleScope.launch {
            // The last argument is the link, and LOCAL_COPY must put exactly that text on the
            // clipboard.
            result = ShareHelper().share(activity, ShareH5Content("room", "live", "", "come", "https://example.org/r/1"), ShareType.LOCAL_COPY)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://example.org/r/1", clipboard.primaryClip!!.getItemAt(0).text)
        // The cast fails the test if share left no result or reported anything other than
        // ShareSuccess.
        assertEquals("已复制到剪贴板", (result as ShareSuccess).message)
    }

    @Test
    fun configuredWeChatKeyCarriesALinkToMoments() {
        installWeChat(app)
        // The share SDKs are set up after WeChat is installed, in this test and in the photo test.
        ShareSdkConfig().initShareSdks()
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.lifecycleScope.launch {
            ShareHelper().share(activity, ShareLinkContent2("room", "live", "", Uri.parse("https://example.org/r/2")), ShareType.WECHAT_MOMENTS)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // The share shows up as a started activity whose extras hold the WeChat request; the !!
        // fails the test if no intent was started.
        val extras = shadowOf(app).nextStartedActivity.extras!!
        // SendMessageToWX.Req rebuilds the request from the bundle, and WXSceneTimeline is the
        // Moments scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req(extras).scene)
        assertTrue(extras.getString("_mmessage_content")!!.contains("YOUR_WECHAT_APP_ID"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPhotoFileIsSharedThroughThePackagesFileProvider() {
        installWeChat(app)
        ShareSdkConfig().initShareSdks()
        // A 4 by 4 PNG written into the cache directory as shot.png.
        val photo = File(app.cacheDir, "shot.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.lifecycleScope.launch {
            ShareHelper().share(activity, SharePhotosContent("room", "live", "", arrayListOf(FileSource(photo))), ShareType.WECHAT_FRIENDS)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val extras = shadowOf(app).nextStartedActivity.extras!!
        // The file's path reaches WeChat as a content URI: the authority com.cyratix.jolive, then
        // the share_cache path, then the file name.
        assertEquals("content://com.cyratix.jolive/share_cache/shot.png", extras.getString("_wximageobject_imagePath"))
    }
}
