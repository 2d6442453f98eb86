package com.duowan.appupdatelib.callback

import com.duowan.appupdatelib.bean.RequestEntity

/**
 * HTTP 请求抽象接口
 */
interface ApiService {

	/**
	 * 发起 POST 请求
	 *
	 * @param url        请求地址
	 * @param jsonParams 参数实体
	 * @param cb 响应回调
	 */
	fun postRequest(url: String, jsonParams: RequestEntity, cb: UpdateController)

	/**
	 * 发起 GET 请求
	 *
	 * @param url 请求地址
	 * @param cb  响应回调
	 */
	fun getRequest(url: String, cb: UpdateController)
}
