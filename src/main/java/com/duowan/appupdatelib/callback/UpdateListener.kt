package com.duowan.appupdatelib.callback

/**
 * 更新事件监听器
 * <p>
 * 用于监听更新流程的开始和结束事件
 */
interface UpdateListener {

	/**
	 * 更新流程开始时触发
	 */
	fun onStart()

	/**
	 * 更新流程结束时触发
	 */
	fun onStop()
}
