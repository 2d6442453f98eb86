/*
 * Shows DLabDialogFragment on a bare FragmentActivity and reads back four labels. The values they
 * print are supplied beforehand through injectHost: uid 42, region SG, AppInfo and an OfficialEnv.
 */
package com.cyratix.jolive.debuglab

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyratix.jolive.R
import com.cyratix.jolive.app.base.info.appinfo.AppInfo
import com.cyratix.jolive.app.env.OfficialEnv
import com.cyratix.jolive.app.injectHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DLabDialogFragmentTest {

    @Test
    fun debugLabShowsVersionUidRegionAndEnvironment() {
        // Each label's expected text below follows from one of these values. They must be in place
        // before the fragment is shown.
        injectHost(uid = 42L, region = "SG", more = mapOf("getUserInfo" to AppInfo, "getChannelConfig" to OfficialEnv()))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val lab = DLabDialogFragment()
        lab.show(activity.supportFragmentManager, "dlab")
        // show() only commits a transaction, so idling the main looper is what creates the view
        // that requireView reads.
        shadowOf(Looper.getMainLooper()).idle()

        val view = lab.requireView()
        fun text(id: Int) = view.requireViewById<TextView>(id).text.toString()
        assertEquals("版本：1.0.0-250", text(R.id.d_lab_version))
        assertEquals("UID: 42", text(R.id.d_lab_uid))
        // Only the prefix up to the bracketed value is checked, so any text after it may change
        // freely.
        assertTrue(text(R.id.d_lab_region).startsWith("区域:【SG】"))
        assertTrue(text(R.id.d_lab_environment).startsWith("环境:【正式环境】"))
    }
}
