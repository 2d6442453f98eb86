/*
 * Runs the update check twice through UpdateTestBed. The first round shows an UpdateDialog under
 * the tag "update" and dismisses it. Asking AppUpdateDialogController again with the stored info
 * then shows nothing. The second round, on a fresh activity, must show a ForceUpdateDialog that
 * cannot be cancelled.
 */
package com.cyratix.jolive.app.update

import android.app.Application
import android.view.View
import android.widget.TextView
import com.cyratix.jolive.R
import com.duowan.appupdatelib.UpdateTestBed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppUpdateDialogControllerTest {

    @Test
    fun autoDialogShowsOnceADayAndTheForcedUpdateShowsTheForceDialog() {
        val activity = UpdateTestBed.setUp("1.0.0")
        val helper = UpdateTestBed.runCheck()
        val fm = activity.supportFragmentManager
        // Both dialog kinds are looked up by the same tag, so this cast fails the test if the
        // wrong kind was shown.
        val first = fm.findFragmentByTag("update") as UpdateDialog
        assertEquals("发现新版本 2.0.0", first.requireView().findViewById<TextView>(R.id.app_update_title)!!.text.toString())
        first.dismiss()
        // Idling lets the dismissal finish, so the null lookup below reflects the controller's
        // choice and not a dialog still being removed.
        UpdateTestBed.idle()

        val controller = AppUpdateDialogController()
        // This is a second check with the same stored info on the same day, and it must add no
        // dialog.
        controller.checkUpdate(UpdateStatusStore.getInstance().getUpdateInfo()!!, helper)
        UpdateTestBed.idle()
        assertTrue(fm.findFragmentByTag("update") == null)

        // The extra setUp argument turns this round into a forced update. The force flag is then
        // checked in UpdateStatusStore as well as on the dialog.
        val forceActivity = UpdateTestBed.setUp("1.0.0", "jolive-force")
        UpdateTestBed.runCheck()
        val force = forceActivity.supportFragmentManager.findFragmentByTag("update") as ForceUpdateDialog
        assertTrue(UpdateStatusStore.getInstance().getUpdateInfo()!!.getIsForce())
        assertFalse(force.isCancelable)
        assertEquals(View.GONE, force.requireView().findViewById<View>(R.id.app_update_cancel)!!.visibility)
    }
}
