package com.duowan.appupdatelib

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.cyratix.jolive.app.update.AppUpdateDialogController
import com.cyratix.jolive.app.update.NoUpdateType
import com.cyratix.jolive.app.update.UpdateController
import com.cyratix.jolive.app.update.UpdateStatusStore
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.InjectsProvider
import com.cyratix.jolive.baseapi.bridge.MessageBridge
import com.duowan.appupdatelib.callback.DownloadListener
import com.duowan.appupdatelib.callback.UpdateListener
import com.duowan.appupdatelib.defaultimp.DownloadService
import com.duowan.appupdatelib.statistics.StatsReporter
import com.duowan.appupdatelib.utils.UpdatePrefs
import com.duowan.appupdatelib.utils.UpdateUrls
import com.yy.hiidostatis.defs.atg
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import updateserver.UpdateServer
import java.io.File
import java.lang.reflect.Proxy
import java.math.BigInteger
import java.nio.file.Files
import java.security.MessageDigest
import java.time.Duration
import java.util.Random

/**
 * The update server stand-in on this machine with three published versions of "jolive" (2.0.0
 * newest), a forced one for "jolive-force" and one with a wrong MD5 for "jolive-badmd5"; the
 * settings point the app at it. setUp readies the library and a resumed activity as the app does,
 * with a bound DownloadService and an installer for APKs.
 */
object UpdateTestBed {
    val apk: ByteArray = ByteArray(300_000).also { Random(7).nextBytes(it) }
    val apkMd5: String = BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)).toString(16).padStart(32, '0')
    val dir: File = Files.createTempDirectory("update-server").toFile()
    val server = UpdateServer(publish(dir, "jolive\t1.5.0\t0\told.apk\t3\t" + "1".repeat(32) + "\tolder",
        "jolive\t2.0.0\t0\tjolive-2.0.0.apk\t${apk.size}\t$apkMd5\tFaster rooms",
        "jolive-force\t2.0.0\t1\tjolive-2.0.0.apk\t${apk.size}\t$apkMd5\tMust update",
        "jolive-badmd5\t2.0.0\t0\tjolive-2.0.0.apk\t${apk.size}\t" + "0".repeat(32) + "\tBad"),
        File(System.getProperty("java.io.tmpdir"), "jolive-update-test.p12"))
    val address: String = server.start(0)

    init {
        File(dir, "jolive-2.0.0.apk").writeBytes(apk)
        System.setProperty("javax.net.ssl.trustStore", server.keyStore().path)
        System.setProperty("javax.net.ssl.trustStorePassword", UpdateServer.STORE_PASSWORD)
    }

    fun publish(dir: File, vararg lines: String): File =
        File(dir, "versions-${lines.size}-${lines.hashCode()}.tsv").apply { writeText(lines.joinToString("\n")) }

    lateinit var activity: FragmentActivity

    /** The app's statistics events, as "id/label {properties}". */
    val events = mutableListOf<String>()
    private val bridge = object : MessageBridge {
        override fun sendEvent(act: String, content: Map<String, String>) { events += "$act $content" }
        override fun reportEvent(eventId: String, labelId: String, addProperties: (MutableMap<String, String>.() -> Unit)?) {
            events += "$eventId/$labelId " + mutableMapOf<String, String>().apply { addProperties?.invoke(this) }
        }
    }

    /** The library set up for appId at version, a resumed activity in AppInjector, empty stores. */
    fun setUp(version: String, appId: String = "jolive"): FragmentActivity {
        server.reports().clear()
        server.served().clear()
        val app = RuntimeEnvironment.getApplication()
        pointAt(address)
        UpdateManager.setAppId(appId).setSourceVersion(version).setHdid("device-1").setLogLevel(1).setAutoDownload(false)
        UpdateManager.cleanOldApks(app)
        UpdatePrefs.getInstance().clear2()
        UpdateController.getInstance().exit()
        UpdateStatusStore.getInstance().getUpdateStatus().value = NoUpdateType
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AppInjector.setProvider(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InjectsProvider::class.java)) { _, m, _ ->
            when (m.name) {
                "getApplication" -> app
                "getActivity" -> activity
                "getRequestClient" -> bridge
                else -> throw UnsupportedOperationException(m.name)
            }
        } as InjectsProvider)
        val binder = Robolectric.buildService(DownloadService::class.java).create().get().DownloadBinder()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), binder)
        // FileProvider keeps the roots it read per authority; each Robolectric test has a new data dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val installer = ComponentName("installer", "installer.Install")
        shadowOf(app.packageManager).addActivityIfNotPresent(installer)
        shadowOf(app.packageManager).addIntentFilterForActivity(installer, IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive"))
        return activity
    }

    /** Points the app's update server setting at url. */
    fun pointAt(url: String) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putString(UpdateUrls.SERVER_URL_KEY, url)
    }

    /** Runs an automatic check the way the app builds it and waits until it is over. */
    fun runCheck(listener: DownloadListener? = null): UpdateHelper {
        var done = false
        val builder = UpdateManager.createBuilder(activity).withUpdateDialog(AppUpdateDialogController())
            .withCheckListener(object : UpdateListener {
                override fun onStart() {}
                override fun onStop() { done = true }
            })
        if (listener != null) builder.withDownloadListener(listener)
        val helper = builder.build()
        helper.setServerIndex(UpdateHelper.MODE_AUTO)
        waitUntil { done }
        // The dialog controller reads the date off the main thread before it shows anything.
        repeat(20) { idle(); Thread.sleep(10) }
        return helper
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(10)
        }
    }

    /** The statistics events the library handed to Hiido. */
    fun hiidoEvents(): List<String> =
        (StatsReporter::class.java.getDeclaredField("sdkInstance").apply { isAccessible = true }.get(StatsReporter) as atg).reports

    fun hasStarted(): Boolean = shadowOf(RuntimeEnvironment.getApplication() as Application).peekNextStartedActivity() != null
}
