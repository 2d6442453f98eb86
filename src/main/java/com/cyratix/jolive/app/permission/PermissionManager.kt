/*
 * Suspends a coroutine until runtime-permission results arrive. requestPermissions finds the
 * permissions not yet granted, requests only those through the fragment, and parks the
 * continuation in pendingRequests under requestCode. onRequestPermissionsResult must be forwarded
 * the host's result callback. It looks up that continuation and resumes it with whether every
 * result was granted. A new request reusing a code cancels the older waiter, and pendingRequests
 * is shared by both calls without locking.
 */
package com.cyratix.jolive.app.permission

import android.app.Application
import android.content.pm.PackageManager
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.cyratix.jolive.baseapi.AppInjector
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import tv.athena.klog.api.LogFacade

/**
 * A helper object for request permissions.
 */
object PermissionManager {

    private val application: Application = AppInjector.application

    // 记录我们需要处理权限结果的请求
    private val pendingRequests = SparseArray<CancellableContinuation<Boolean>>()

    /**
     * 检查是否已获取权限
     */
    private fun hasPermission(permission: String): Boolean {
        val result = ActivityCompat.checkSelfPermission(application, permission)
        LogFacade.info(TAG, "check permission: $permission, result: $result")
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 请求权限
     *
     * @param fragment    用于请求权限的 Fragment
     * @param requestCode 用于区别不同的权限申请
     * @param permissions 需要的权限
     * @return 是否获取所有权限
     */
    suspend fun requestPermissions(fragment: Fragment, requestCode: Int, permissions: Array<String>): Boolean {
        // Only missing permissions are requested; for example, with CAMERA granted, asking for
        // CAMERA and RECORD_AUDIO prompts for RECORD_AUDIO alone.
        val deniedList = ArrayList<String>(permissions.size)
        for (permission in permissions) {
            if (!hasPermission(permission)) {
                deniedList.add(permission)
            }
        }
        if (deniedList.isNotEmpty()) {
            LogFacade.info(TAG, "request permissions, requestCode: $requestCode")
            return suspendCancellableCoroutine { continuation ->
                pendingRequests.get(requestCode)?.cancel()
                // The previous waiter for this code has just been cancelled, and its handler has
                // already removed it, so this put installs the new one cleanly.
                pendingRequests.put(requestCode, continuation)
                continuation.invokeOnCancellation {
                    // The identity check stops a cancelled older continuation from removing a
                    // newer one registered under the same code.
                    if (pendingRequests.get(requestCode) === continuation) {
                        pendingRequests.remove(requestCode)
                    }
                }
                fragment.requestPermissions(deniedList.toTypedArray(), requestCode)
            }
        } else {
            // Everything is already granted, so it returns without prompting or suspending.
            return true
        }
    }

    /**
     * 处理权限请求结果
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Codes with no parked continuation are ignored.
        pendingRequests.get(requestCode)?.let {
            // Drops the entry if the waiting coroutine was cancelled, so a cancelled
            // request is never resumed.
            if (!it.isActive) {
                pendingRequests.remove(requestCode)
                return
            }
            val granted = allGranted(permissions, grantResults)
            LogFacade.info(TAG, "permission grant result: $granted, request code: $requestCode")
            it.resume(granted)
            pendingRequests.remove(requestCode)
        }
    }

    /**
     * 所有权限都授予
     */
    private fun allGranted(permissions: Array<out String>, grantResults: IntArray): Boolean {
        LogFacade.info(TAG, "onRequestPermissionsResult, permissions: ${permissions.joinToString()}, results: ${grantResults.joinToString()}")
        // Only grantResults decide; permissions is used just for logging. Empty results mean the
        // prompt was interrupted, so nothing was granted.
        if (grantResults.isEmpty()) {
            return false
        }
        // One denial fails the whole request; for example, results of granted and denied give
        // false.
        for (r in grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
}
