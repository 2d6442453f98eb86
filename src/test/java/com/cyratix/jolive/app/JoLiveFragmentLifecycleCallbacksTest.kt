/*
 * Checks that JoLiveFragmentLifecycleCallbacks, registered recursively, reports fragment pages,
 * nested ones included, to HiidoSDK's page reports and to ActivityHistory as the host activity
 * pauses and resumes. injectHost supplies uid 42, which every start report carries.
 */
package com.cyratix.jolive.app

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.sdk.crashreport.ActivityHistory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JoLiveFragmentLifecycleCallbacksTest {

    /**
     * A named subclass, so its simple name differs from the parent's "Fragment" in the reports.
     */
    class RoomListFragment : Fragment()

    @Test
    fun nestedFragmentPagesAreReportedOnResumeAndPause() {
        injectHost(uid = 42L)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        // As MainActivity registers them: recursively, so child fragments are reported too.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(JoLiveFragmentLifecycleCallbacks(), true)
        val parent = Fragment()
        activity.supportFragmentManager.beginTransaction().add(parent, "parent").commitNow()
        parent.childFragmentManager.beginTransaction().add(RoomListFragment(), "child").commitNow()
        val pages = HiidoSDK.hsn().pageReports
        /**
         * Clearing drops the reports made while the fragments were added, leaving only those from
         * the pause and resume.
         */
        pages.clear()

        controller.pause()
        controller.resume()
        /**
         * The child is reported before its parent on both pause and resume, and only start entries
         * carry the injected uid.
         */
        assertEquals(listOf("end:RoomListFragment", "end:Fragment", "start:42:RoomListFragment", "start:42:Fragment"), pages)
        assertEquals(listOf("RoomListFragment", "Fragment"), ActivityHistory.records.takeLast(2))
    }
}
