// Belongs in src/test/java/com/cyratix/jolive/app/update/ once UpdateDownloadHandler, StoragePermissionRequester and
// UpdateManager come off build/excluded-sources.txt (they wait for app.MainActivity and app.permission.PermissionManager).
package com.cyratix.jolive.app.update

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import com.cyratix.jolive.R
import com.cyratix.jolive.baseapi.update.UpdateStatus
import com.cyratix.jolive.baseapi.update.UpdateStatusAutoUpdate
import com.cyratix.jolive.baseapi.update.UpdateStatusNotAvailable
import com.duowan.appupdatelib.UpdateTestBed
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateManagerTest {
    private val bed = UpdateTestBed

    private fun check(version: String): UpdateStatus {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = version
        var status: UpdateStatus? = null
        bed.activity.lifecycleScope.launch { status = UpdateManager().check() }
        bed.waitUntil { status != null }
        bed.idle()
        return status!!
    }

    @Test
    fun checkOffersTheNewerVersionAndTheDownloadHandlerFollowsItsDownload() {
        bed.setUp("0")
        val status = check("1.0.0") as UpdateStatusAutoUpdate
        assertTrue(status.updateDialog is UpdateDialog)
        // the dialog controller reads the date off the main thread before it shows the dialog
        bed.waitUntil { bed.activity.supportFragmentManager.findFragmentByTag("update") != null }
        val dialog = bed.activity.supportFragmentManager.findFragmentByTag("update") as UpdateDialog
        dialog.requireView().findViewById<Button>(R.id.app_update_confirm)!!.performClick()
        bed.waitUntil { UpdateStatusStore.getInstance().getUpdateStatus().value == NormalType && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val notifications = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(1, shadowOf(notifications).allNotifications.size)
        assertTrue(bed.events.any { it.startsWith("21101/0004") && it.contains("key1=1") })

        bed.setUp("0")
        assertEquals(UpdateStatusNotAvailable, check("2.0.0"))
    }
}
