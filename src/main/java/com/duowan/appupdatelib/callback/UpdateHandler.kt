package com.duowan.appupdatelib.callback

import com.duowan.appupdatelib.bean.UpdateEntity
import java.io.File

/**
 * 更新事件处理器接口
 * <p>
 * 用于自定义更新对话框的显示和交互逻辑
 */
interface UpdateHandler {

	/**
	 * 显示更新对话框
	 *
	 * @param updateEntity 包含新版本信息的实体
	 * @param ctl          更新控制器
	 */
	fun showUpdateDialog(updateEntity: UpdateEntity, ctl: UpdateController)

	/**
	 * 显示强制更新对话框
	 *
	 * @param updateEntity 包含新版本信息的实体
	 * @param ctl          更新控制器
	 */
	fun showForceDialog(updateEntity: UpdateEntity, ctl: UpdateController)

	/**
	 * 安装 APK
	 *
	 * @param updateEntity 包含更新信息的实体
	 * @param apk          已下载的 APK 文件
	 * @param useLib       是否使用库的逻辑
	 */
	fun install(updateEntity: UpdateEntity, apk: File, useLib: Boolean)

	/**
	 * 点击取消按钮时触发
	 *
	 * @param ctl 更新控制器
	 */
	fun onCancel(ctl: UpdateController)

	/**
	 * 处理更新实体
	 *
	 * @param updateEntity 更新实体
	 * @param ctl          更新控制器
	 */
	fun checkUpdate(updateEntity: UpdateEntity, ctl: UpdateController)

	/**
	 * 对话框被关闭时触发
	 *
	 * @param ctl 更新控制器
	 */
	fun onDismiss(ctl: UpdateController)
}
