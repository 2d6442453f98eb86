package com.yy.android.smallx

import android.app.Activity
import android.app.ActivityThread
import android.app.Application
import android.content.Intent
import com.yy.android.small.internal.InstrumentationInternal
import com.yy.android.small.util.ActivityMgr
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The hook is put in once a process (ApkLauncher keeps the host's Instrumentation in a static), so this
// test gets a sandbox of its own: the instrumented package sets its configuration apart from the others.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.yy.android.small.launcher"])
class SmallXInitTest {

    @Test
    fun initHooksTheInstrumentationThatTracksActivitiesAndPassesStartsOn() {
        initSmallX(RuntimeEnvironment.getApplication())

        assertTrue(ActivityThread.currentActivityThread().instrumentation is InstrumentationInternal)
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        val activity = controller.get()
        assertTrue(ActivityMgr.instance().activityList.any { it.get() === activity })
        // A start passes through the hook to the host's instrumentation, which answers no result.
        activity.startActivity(Intent(activity, Activity::class.java))
        controller.destroy()
        assertFalse(ActivityMgr.instance().activityList.any { it.get() === activity })
    }
}
