package com.cyratix.jolive.baseapi.ui

import androidx.fragment.app.Fragment

/**
 * 权限申请接口。
 */
interface PermissionHandler {
    /**
     * 请求权限
     * @param fragment 宿主Fragment
     * @param requestCode 请求码
     * @param permissions 权限数组
     */
    suspend fun requestPermissions(fragment: Fragment, requestCode: Int, permissions: Array<String>): Boolean

    /**
     * 权限申请结果回调
     * @param requestCode 请求码
     * @param permissions 权限数组
     * @param grantResults 授权结果
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)


}
