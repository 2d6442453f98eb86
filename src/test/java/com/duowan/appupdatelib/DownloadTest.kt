/*
 * Drives the update library's download from start to end against UpdateTestBed's local server.
 * Each test checks for 2.0.0, presses the dialog's confirm button and waits until a Recorder holds
 * the whole file. The logLevel and autoDownload values given to download select the path, which
 * the server's log of served requests then shows as a plain fetch, a fetch resumed from byte
 * 100000, or three ranges. Afterwards each test waits for an install intent or, when the MD5 is
 * bad, for a failure report.
 */
package com.duowan.appupdatelib

import android.app.Application
import android.content.Intent
import android.widget.Button
import com.cyratix.jolive.R
import com.cyratix.jolive.app.update.UpdateDialog
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.DownloadListener
import com.duowan.appupdatelib.defaultimp.DefaultDownloadListener
import com.duowan.appupdatelib.utils.FileUtils
import com.duowan.appupdatelib.utils.UpdatePrefs
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadTest {
    private val bed = UpdateTestBed
    private val app get() = RuntimeEnvironment.getApplication()

    /** Records what the download reports and hands the finished file on as the library's default listener does. */
    class Recorder : DownloadListener {
        // Holds each onProgress call as a pair of bytes so far and total; only the last pair is
        // checked.
        val progress = mutableListOf<Pair<Long, Long>>()
        var finished: File? = null
        override fun onStart() {}
        override fun onProgress(progress: Long, totalSize: Long) { this.progress += progress to totalSize }
        override fun onFinish(apk: File, updateEntity: UpdateEntity) {
            finished = apk
            // Passed on to the library's default listener, so whatever follows a finished download
            // still runs as it does in the app.
            DefaultDownloadListener().onFinish(apk, updateEntity)
        }
        // Any reported error is turned into an AssertionError.
        override fun onError(e: Throwable) { throw AssertionError(e) }
    }

    /** Checks, lets prepare leave files behind, presses "update" and waits for the file. */
    private fun download(logLevel: Int, autoDownload: Boolean, appId: String = "jolive", prepare: (File) -> Unit = {}): Recorder {
        val activity = bed.setUp("1.0.0", appId)
        UpdateManager.setLogLevel(logLevel).setAutoDownload(autoDownload)
        val recorder = Recorder()
        bed.runCheck(recorder)
        val apk = FileUtils.getDownloadApk(UpdatePrefs.getInstance().cacheDir, "jolive-2.0.0.apk")
        // Removes any file left by an earlier test before prepare plants partial files next to
        // this path.
        apk.delete()
        prepare(apk)
        val dialog = activity.supportFragmentManager.findFragmentByTag("update") as UpdateDialog
        dialog.requireView().findViewById<Button>(R.id.app_update_confirm)!!.performClick()
        bed.waitUntil { recorder.finished != null }
        assertArrayEquals(bed.apk, recorder.finished!!.readBytes())
        // The last report must show the whole file, for example (300000, 300000) for the bed's
        // 300,000-byte APK.
        assertEquals(bed.apk.size.toLong() to bed.apk.size.toLong(), recorder.progress.last())
        return recorder
    }

    private fun installStarted(): Intent {
        bed.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun commonDownloadReportsProgressAndInstallsTheVerifiedFile() {
        download(logLevel = 1, autoDownload = false)
        assertEquals("jolive-2.0.0.apk", bed.server.served().last())
        assertEquals(Intent.ACTION_VIEW, installStarted().action)
    }

    @Test
    fun continueDownloadResumesAnInterruptedDownloadFromItsSavedProgress() {
        download(logLevel = 1, autoDownload = true) { apk ->
            File(apk.path + ".tmp").writeBytes(bed.apk.copyOf(100_000))
            File(apk.path + ".cfg").writeText("PROGRESS=100000\n")
        }
        assertEquals("jolive-2.0.0.apk bytes=100000-", bed.server.served().last())
        installStarted()
    }

    @Test
    fun multiDownloadFetchesTheFileInRangesAndJoinsThem() {
        download(logLevel = 3, autoDownload = false)
        // The ranges may be served in any order, so the last three log entries are compared as a
        // set of their Range parts.
        assertEquals(setOf("bytes=0-99999", "bytes=100000-199999", "bytes=200000-300000"),
            bed.server.served().takeLast(3).map { it.substringAfter(' ') }.toSet())
        installStarted()
    }

    @Test
    fun aFileWithTheWrongMd5IsReportedAndNotInstalled() {
        download(logLevel = 1, autoDownload = false, appId = "jolive-badmd5")
        // download() has already checked that every byte arrived, so this report (state 5,
        // subState 505) follows a complete file whose MD5 differs from the one published for
        // jolive-badmd5.
        bed.waitUntil { bed.server.reports().any { it["state"] == "5" && it["subState"] == "505" } }
        assertNull(shadowOf(app).peekNextStartedActivity())
    }
}
