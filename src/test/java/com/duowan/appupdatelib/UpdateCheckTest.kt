/*
 * Runs three checks in a row. Version 1.0.0 gets 2.0.0 with its MD5, description, CDN URL and a
 * dialog. Version 2.0.0 gets nothing and logs rspcode 200. A server with a broken list leaves no
 * info and no dialog, and logs state 0 with rspcode 500.
 */
package com.duowan.appupdatelib

import android.app.Application
import com.cyratix.jolive.app.update.UpdateDialog
import com.cyratix.jolive.app.update.UpdateStatusStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import updateserver.UpdateServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateCheckTest {
    private val bed = UpdateTestBed
    private val store = UpdateStatusStore.getInstance()

    @Test
    fun olderVersionGetsTheNewestWithItsFieldsCurrentGetsNoneAndAServerErrorEndsInTheErrorPath() {
        // Of the published 1.5.0 and 2.0.0, the newer 2.0.0 is expected.
        val activity = bed.setUp("1.0.0")
        bed.runCheck()
        val info = store.getUpdateInfo()!!
        assertEquals("2.0.0", info.getVer())
        assertEquals(bed.apkMd5, info.getMd5())
        assertEquals("Faster rooms", info.des)
        assertFalse(info.getIsForce())
        assertEquals(bed.address + "/apk/jolive-2.0.0.apk", info.getCdnApkUrl(0))
        assertTrue(activity.supportFragmentManager.findFragmentByTag("update") is UpdateDialog)
        assertTrue(bed.hiidoEvents().last().contains("state=1"))

        bed.setUp("2.0.0")
        bed.runCheck()
        assertNull(store.getUpdateInfo())
        assertTrue(bed.hiidoEvents().last().contains("rspcode=200"))

        // Reuses the bed's key store, so the trust store set in UpdateTestBed also accepts this
        // server.
        val broken = UpdateServer(bed.publish(bed.dir, "jolive\tbroken"), bed.server.keyStore())
        val brokenAddress = broken.start(0)
        try {
            val brokenActivity = bed.setUp("1.0.0")
            // Must come after setUp, which points the app back at the bed's own server.
            bed.pointAt(brokenAddress)
            bed.runCheck()
            assertNull(store.getUpdateInfo())
            assertNull(brokenActivity.supportFragmentManager.findFragmentByTag("update"))
            val event = bed.hiidoEvents().last()
            assertTrue(event, event.contains("state=0") && event.contains("rspcode=500"))
        } finally {
            // Stops the broken server even when an assertion above fails.
            broken.stop()
        }
    }
}
