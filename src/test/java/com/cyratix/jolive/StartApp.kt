package com.cyratix.jolive

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cyratix.jolive.app.MainActivity
import com.cyratix.jolive.app.plugin.PluginManager
import com.cyratix.jolive.app.plugin.PluginsLoadState
import com.duowan.appupdatelib.defaultimp.DownloadService
import java.io.File
import java.lang.reflect.Method
import java.time.Duration
import org.junit.Test
import org.junit.runners.model.FrameworkMethod
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowToast
import apiserver.ApiServer
import configserver.ConfigServer
import feedbackserver.FeedbackServer
import pluginserver.PluginServer
import updateserver.UpdateServer

/**
 * The app's start (README): the manifest's Application through onCreate, then MainActivity to
 * resumed, with the plug-in, update, config, feedback and business API server stand-ins on the ports the manifest's settings name.
 * Prints what the screen shows and saves target/start.png. Its name is outside the suite's test
 * pattern; run it with
 * mvn -B -o -q test -Dtest=StartApp [-Dstart.uri=jolive://...] [-Dstart.consent=agree|cancel] [-Dstart.versions=<update data file>]
 */
@RunWith(StartApp.Runner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DeviceLibDir::class])
class StartApp {

    /** Starts the servers before Robolectric creates the Application. */
    class Runner(c: Class<*>) : RobolectricTestRunner(c) {
        init {
            PluginServer(File("../stubs/target/plugin-server"), 8090).start()
            ConfigServer(File("../stubs/config-server"), 8092).start()
            FeedbackServer(File(System.getProperty("java.io.tmpdir"), "jolive-feedback"), 8093).start()
            ApiServer(8094).start()
        }

        /**
         * The update server starts once Robolectric has set up the app's environment, as the update
         * tests' does: it then takes Robolectric's TLS provider (Conscrypt), which the app's client
         * uses; the JDK's own TLS server fails its first handshake once Conscrypt stands first.
         */
        override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
            super.beforeTest(sandbox, method, bootstrappedMethod)
            val versions = System.getProperty("start.versions")?.let(::File)
                ?: File.createTempFile("versions", ".tsv").apply { writeText("# no newer version\n") }
            val update = UpdateServer(versions, File(System.getProperty("java.io.tmpdir"), "jolive-update-server.p12"))
            update.start(8091)
            System.setProperty("javax.net.ssl.trustStore", update.keyStore().path)
            System.setProperty("javax.net.ssl.trustStorePassword", UpdateServer.STORE_PASSWORD)
        }
    }

    @Test
    fun start() {
        val uri = System.getProperty("start.uri")
        val intent = uri?.let { Intent.parseUri(it, Intent.URI_INTENT_SCHEME).setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java) }
        // What a device has and Robolectric lacks: a bound service is created and hands its binder to
        // the caller; a package installer opens APKs.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java),
            Robolectric.buildService(DownloadService::class.java).create().get().DownloadBinder())
        val installer = ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart")
        shadowOf(app.packageManager).addActivityIfNotPresent(installer)
        shadowOf(app.packageManager).addIntentFilterForActivity(installer, IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        awaitPlugins()
        val dialog = { activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull() }
        when (System.getProperty("start.consent")) {
            "agree" -> dialog()?.requireView()?.findViewById<View>(R.id.base_common_dialog_confirm)?.performClick()
            "cancel" -> dialog()?.requireView()?.findViewById<View>(R.id.base_common_dialog_cancel)?.performClick()
        }
        repeat(10) { idle() }

        println("plug-ins: ${PluginManager.loadStateLiveData.value}")
        println("fragments shown: ${shown(activity.supportFragmentManager)}")
        println("dialog: ${dialog()?.let { it.javaClass.simpleName + " " + texts(it.requireView()) } ?: "none"}")
        println("toast: ${ShadowToast.getTextOfLatestToast() ?: "none"}")
        println("screen texts: ${texts(activity.window.decorView)}")

        val root = activity.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(shot)
        root.draw(canvas)
        dialog()?.dialog?.window?.decorView?.let { d ->
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas)
        }
        val png = File("target/start.png")
        png.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }

    private fun shown(fm: FragmentManager): List<String> = fm.fragments.filter(Fragment::isVisible)
        .map { f -> f.javaClass.simpleName + shown(f.childFragmentManager).let { if (it.isEmpty()) "" else " $it" } }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter(String::isNotBlank)
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}

/**
 * Android gives every installed app a native library folder (ApplicationInfo.nativeLibraryDir),
 * which the signalling core reads at start; Robolectric leaves it unset, so this fills it in.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
class DeviceLibDir : ShadowApplicationPackageManager() {
    @Implementation
    override fun getApplicationInfo(packageName: String, flags: Int): ApplicationInfo =
        super.getApplicationInfo(packageName, flags).apply { nativeLibraryDir = nativeLibraryDir ?: "/data/app/lib" }
}

/** Runs the main looper until the plug-in load that the app started is over; its result. */
fun awaitPlugins(): PluginsLoadState {
    val end = System.currentTimeMillis() + 20_000
    do {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    } while (PluginManager.loadStateLiveData.value.let { it == PluginsLoadState.LOADING || it == PluginsLoadState.NOT_STARTED_YET } &&
        System.currentTimeMillis() < end)
    return PluginManager.loadStateLiveData.value!!
}
