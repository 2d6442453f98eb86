/*
 * Tests PermissionHandlerImpl. requestPermissions suspends until onRequestPermissionsResult
 * arrives with its request code, then answers false for a denial or for an empty result. When the
 * permission is already granted, it answers true without waiting for any result. Each request runs
 * in a host fragment's lifecycleScope, and the test feeds results by calling the handler directly.
 * A different request code is used in each round: 7, then 9, then 8.
 */
package com.cyratix.jolive.app.injects

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyratix.jolive.app.injectHost
import com.cyratix.jolive.app.injects.utils.PermissionHandlerImpl
import com.cyratix.jolive.baseapi.ui.PermissionHandler
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionHandlerImplTest {

    @Test
    fun requestWaitsForTheSystemAnswerAndAGrantedPermissionIsNotAskedAgain() {
        injectHost()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = Fragment()
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        val handler: PermissionHandler = PermissionHandlerImpl()
        val camera = arrayOf(Manifest.permission.CAMERA)

        var granted: Boolean? = null
        host.lifecycleScope.launch { granted = handler.requestPermissions(host, 7, camera) }
        shadowOf(Looper.getMainLooper()).idle()
        // Still null after idling: the call is suspended waiting for the result.
        assertEquals(null, granted)
        // The activity shadow records the permissions last passed to the system request, which
        // must be exactly the camera permission.
        assertEquals(camera.toList(), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // Code 7 matches the pending request, so this denial resumes it.
        handler.onRequestPermissionsResult(7, camera, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, granted)

        // an interrupted prompt answers with no results, which grants nothing
        granted = null
        host.lifecycleScope.launch { granted = handler.requestPermissions(host, 9, camera) }
        shadowOf(Looper.getMainLooper()).idle()
        // An empty permissions array with an empty results array counts as no grant, so the
        // pending call resumes with false.
        handler.onRequestPermissionsResult(9, arrayOf(), intArrayOf())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, granted)

        // Granting through the application shadow makes the permission check pass for the next
        // request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        host.lifecycleScope.launch { granted = handler.requestPermissions(host, 8, camera) }
        // A single idle with no result fed in is enough, so the granted case answers without
        // waiting for onRequestPermissionsResult.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, granted)
    }
}
