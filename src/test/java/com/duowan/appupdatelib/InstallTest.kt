/*
 * Checks the install step and the clean-up after it. install must start a view intent for the APK
 * through the update FileProvider. Once the source version is set to 2.0.0, cleanOldApks must keep
 * only the 2.0.0 file, report state 6 and empty the saved target version.
 */
package com.duowan.appupdatelib

import android.app.Application
import android.content.Intent
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.utils.FileUtils
import com.duowan.appupdatelib.utils.InstallUtils
import com.duowan.appupdatelib.utils.UpdatePrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InstallTest {

    @Test
    fun installStartsTheInstallerThroughTheFileProviderAndCleanOldApksReportsTheInstalledVersion() {
        val bed = UpdateTestBed
        bed.setUp("1.0.0")
        val app = RuntimeEnvironment.getApplication()
        val prefs = UpdatePrefs.getInstance()
        prefs.setCacheDir("updates")
        // Saves 2.0.0 as the update that the clean-up below is checked against.
        prefs.saveUpdateEntity(UpdateEntity().apply { setVer("2.0.0"); setApkUrl("/apk/jolive-2.0.0.apk") })
        val dir = FileUtils.getCacheDir(app, "updates").apply { mkdirs() }
        val target = File(dir, "jolive-2.0.0.apk").apply { writeText("new") }
        // An older APK next to the target, which cleanOldApks must delete.
        File(dir, "jolive-1.0.0.apk").writeText("old")

        InstallUtils.install(target)
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://com.cyratix.jolive.updateFileProvider/update_cache/updates/jolive-2.0.0.apk", install.data.toString())

        UpdateManager.setSourceVersion("2.0.0").cleanOldApks(app)
        assertEquals(listOf("jolive-2.0.0.apk"), dir.list()!!.toList())
        // The report is awaited by polling, for up to waitUntil's 20 seconds.
        bed.waitUntil { bed.server.reports().any { it["state"] == "6" && it["targetVersion"] == "2.0.0" } }
        assertEquals("", prefs.targetVer)
        assertEquals("2.0.0", prefs.sourceVer)
    }
}
