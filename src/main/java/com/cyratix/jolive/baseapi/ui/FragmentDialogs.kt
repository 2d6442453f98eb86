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
     * @param content 内容
     * @param confirmText 确认按钮文本（null 不显示按钮）
     * @param gravity 内容对齐方式
     */
    suspend fun showTipDialog(
        fragment: Fragment,
        content: String,
        confirmText: String?,
        gravity: Int
    ): Boolean

    /**
     * 显示确认对话框
     * @param fragment 宿主Fragment
     * @param title 标题
     * @param content 内容
     * @param confirmText 确认按钮文本（null 不显示按钮）
     * @param gravity 内容对齐方式
     */
    suspend fun showConfirmDialog(
        fragment: Fragment,
        title: String,
        content: CharSequence,
        confirmText: String?,
        gravity: Int
    ): Boolean

    /**
     * 显示带取消按钮的确认对话框。
     */
    suspend fun showConfirmDialogInManager(
        fragmentManager: FragmentManager,
        title: String,
        content: CharSequence,
        gravity: Int,
        confirmText: String?,
        cancelText: String?
    ): Boolean

    /**
     * 显示输入对话框
     * @param fragment 宿主Fragment
     * @param title 标题
     * @param content 内容
     * @param confirmText 确认按钮文本（null 不显示按钮）
     * @param cancelText 取消按钮文本（null 不显示按钮）
     * @param gravity 内容对齐方式
     */
    suspend fun showInputDialog(
        fragment: Fragment,
        title: String,
        content: CharSequence,
        confirmText: String?,
        cancelText: String?,
        gravity: Int
    ): Boolean

    /**
     * 显示通知弹窗
     * @param fragment 宿主Fragment
     * @param content 弹窗内容
     * @param confirmText 确认按钮文本（null 不显示按钮）
     * @param cancelText 取消按钮文本（null 不显示按钮）
     * @param gravity 内容对齐方式
     */
    suspend fun showNoticeDialog(
        fragment: Fragment,
        content: String,
        confirmText: String?,
        cancelText: String?,
        gravity: Int
    ): Boolean
}
