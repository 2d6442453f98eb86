package com.cyratix.jolive.baseapi.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * 弹窗库抽象接口。
 */
interface FragmentDialogs {
    /**
     * 显示提示对话框
     * @param fragment 宿主Fragment
     * @param title 标题
     * @param content 内容
     * @param reqCode 请求码
     */
    suspend fun showTipDialog(
        fragment: Fragment,
        title: String,
        content: String,
        reqCode: Int
    ): Boolean

    /**
     * 显示确认对话框
     * @param fragment 宿主Fragment
     * @param title 标题
     * @param content 内容
     * @param confirmText 确认按钮文本
     * @param reqCode 请求码
     */
    suspend fun showConfirmDialog(
        fragment: Fragment,
        title: String,
        content: CharSequence,
        confirmText: String,
        reqCode: Int
    ): Boolean

    /**
     * 显示带取消按钮的确认对话框。
     */
    suspend fun showConfirmDialogInManager(
        fragmentManager: FragmentManager,
        title: String,
        content: CharSequence,
        reqCode: Int,
        confirmText: String,
        cancelText: String
    ): Boolean

    /**
     * 显示输入对话框
     * @param fragment 宿主Fragment
     * @param title 标题
     * @param content 内容
     * @param hint 输入框提示文本
     * @param inputType 输入类型
     * @param reqCode 请求码
     */
    suspend fun showInputDialog(
        fragment: Fragment,
        title: String,
        content: CharSequence,
        hint: String,
        inputType: String,
        reqCode: Int
    ): Boolean

    /**
     * 显示通知弹窗
     * @param fragment 宿主Fragment
     * @param title 弹窗标题
     * @param content 弹窗内容
     * @param buttonText 按钮文本
     * @param reqCode 请求码
     */
    suspend fun showNoticeDialog(
        fragment: Fragment,
        title: String,
        content: String,
        buttonText: String,
        reqCode: Int
    ): Boolean
}
