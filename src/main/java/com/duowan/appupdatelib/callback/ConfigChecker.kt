package com.duowan.appupdatelib.callback

import com.duowan.appupdatelib.bean.UpdateEntity

/**
 * 配置检查器接口
 * <p>
 * 负责检查远程更新配置文件并解析版本信息
 */
interface ConfigChecker {

	/**
	 * 检查更新配置
	 *
	 * @param updateEntity 更新实体
	 * @param listener     检查回调
	 */
	fun check(updateEntity: UpdateEntity?, listener: CheckCallback)

	/**
	 * 配置检查回调接口
	 */
	interface CheckCallback {

		/**
		 * 配置检查成功
		 *
		 * @param updateEntity 包含版本信息的更新实体
		 */
		fun onSuccess(updateEntity: UpdateEntity)

		/**
		 * 配置检查失败
		 */
		fun onFailure()
	}
}
