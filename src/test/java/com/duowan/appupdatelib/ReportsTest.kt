/*
 * Checks the statistics from one update check and the reports sent when the dialog is cancelled.
 * The last Hiido event must be an update? query carrying stage, state, versions, rule, app id and
 * sys. The server must receive states 10 and 9 for the update from 1.0.0 to 2.0.0.
 */
package com.duowan.appupdatelib

import android.app.Application
import android.view.View
import com.cyratix.jolive.R
import com.cyratix.jolive.app.update.UpdateDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReportsTest {

    @Test
    fun theCheckSendsItsStatisticsAndTheDialogItsResultReports() {
        val bed = UpdateTestBed
        val activity = bed.setUp("1.0.0")
        bed.runCheck()
        val event = bed.hiidoEvents().last()
        for (field in listOf("stage=0", "state=1", "targetver=2.0.0", "ruleid=2", "appid=jolive", "sourcever=1.0.0", "sys=2")) {
            assertTrue(event, event.startsWith("update?") && event.contains(field))
        }

        val dialog = activity.supportFragmentManager.findFragmentByTag("update") as UpdateDialog
        dialog.requireView().findViewById<View>(R.id.app_update_cancel)!!.performClick()
        // Each wait searches every report received so far, so the order in which states 10 and 9
        // arrive is not checked.
        for (state in listOf("10", "9")) {
            bed.waitUntil { bed.server.reports().any { it["state"] == state && it["targetVersion"] == "2.0.0" && it["sourceVersion"] == "1.0.0" } }
        }
    }
}
