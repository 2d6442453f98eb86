/*
 * Fetches a remote XML update config over OkHttp for the entity's current CDN index, fills the
 * entity's version, APK URL and hash from it, and reports the result through CheckCallback. check
 * enqueues the request. A non-200 reply or an IO failure goes to retryNextServer, which bumps
 * serverIndex and calls check again, while a 200 body goes to parseXml. serverIndex is instance
 * state that persists between calls, so a reused checker starts from the index where its last run
 * stopped. Callbacks fire on OkHttp's callback thread, not the caller's.
 */
package com.duowan.appupdatelib.defaultimp

import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.ConfigChecker
import com.duowan.appupdatelib.http.HttpClient
import com.duowan.appupdatelib.log.LogFacade
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import java.io.IOException
import java.io.StringReader
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory

/**
 * 默认 XML 配置检查器
 */
class DefaultConfigChecker : ConfigChecker {

	// 网络请求重试索引
	private var serverIndex: Int = 0

	/**
	 * 请求 XML 配置文件
	 *
	 * @param updateEntity 更新实体
	 * @param callback       检查回调
	 */
	override fun check(updateEntity: UpdateEntity?, callback: ConfigChecker.CheckCallback) {
		if (updateEntity == null) {
			LogFacade.info(TAG, "updateEntity is null, return")
			callback.onFailure()
			return
		} else {
			val configPath: String? = updateEntity.getCdnConfigPath(serverIndex)
			if (configPath.isNullOrEmpty()) {
				LogFacade.warn(TAG, "configPath is empty!")
				callback.onFailure()
				return
			}
			// 使用 HttpClient 提供的 OkHttpClient
			val client = HttpClient.getOkHttpClient()
			val request: Request = Request.Builder()
				.url(configPath)
				.build()
			LogFacade.info(TAG, "request:$request")
			val call = client.newCall(request)
			call.enqueue(object : Callback {
				override fun onResponse(call: Call, response: Response) {
					// Only exactly 200 counts as success, and string() reads the whole body and
					// closes it. Other codes close the body themselves before moving on to the
					// next server.
					if (response.code() == 200) {
						val body = response.body()
						val responseText = body?.string()
						parseXml(responseText, updateEntity, callback)
					} else {
						response.body()?.close()
						retryNextServer(updateEntity, callback)
					}
				}

				override fun onFailure(call: Call, e: IOException) {
					retryNextServer(updateEntity, callback)
				}
			})
		}
	}

	/**
	 * 尝试请求下一个服务器
	 */
	private fun retryNextServer(updateEntity: UpdateEntity, callback: ConfigChecker.CheckCallback) {
		val retryTimes = updateEntity.getCdnList()?.size
		LogFacade.warn(TAG, "retry witchServer:$serverIndex retryTimes:$retryTimes")
		// A null CDN list throws here. With a list of size 2, failures advance serverIndex 0→1→2,
		// and a failure at index 2 ends in onFailure.
		if (serverIndex < retryTimes!!) {
			serverIndex++
			check(updateEntity, callback)
		} else {
			callback.onFailure()
		}
	}

	/**
	 * 解析 XML 并更新 updateEntity
	 *
	 * @param xml            XML 字符串
	 * @param updateEntity   更新实体
	 * @param callback       检查回调
	 */
	private fun parseXml(xml: String?, updateEntity: UpdateEntity, callback: ConfigChecker.CheckCallback) {
		if (xml.isNullOrEmpty()) {
			callback.onFailure()
			return
		}

		val mFactory: DocumentBuilderFactory = DocumentBuilderFactory.newInstance()
		// 禁用 DOCTYPE 与实体展开，防止 XML 外部实体注入
		try {
			// A parser that lacks this feature throws, and that is ignored, so parsing still
			// proceeds with only entity expansion turned off.
			mFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
		} catch (ignored: Exception) {
		}
		mFactory.isExpandEntityReferences = false
		try {
			val mBuilder: DocumentBuilder = mFactory.newDocumentBuilder()

			val elements: StringReader = StringReader(xml)
			val mInputSource = InputSource(elements)
			val mDocument: Document = mBuilder.parse(mInputSource)
			val mElement: Element = mDocument.documentElement
			// getAttribute yields an empty string when the attribute is absent. The version is
			// written to the entity before the apk node is checked, so it stays set even when the
			// result is a failure. Only the first apk element is read.
			var ver: String = mElement.getAttribute("version")
			LogFacade.info(TAG, "xml parse ver = $ver")
			updateEntity.setVer(ver)

			val mNodeList: NodeList = mElement.getElementsByTagName("apk")
			if (mNodeList.length > 0) {
				val item: Element = mNodeList.item(0) as Element
				val apkUrl: String = item.getAttribute("url").toString()
				val apkHash: String = item.getAttribute("hash").toString()
				val hash = parseHash(apkHash)
				updateEntity.setMd5(hash)
				updateEntity.setApkUrl(apkUrl)
				LogFacade.info(TAG, "xml parse apk_url = $apkUrl, apk_hash =$apkHash")
				callback.onSuccess(updateEntity)
			} else {
				LogFacade.warn(TAG, "xml parse apk node is null")
				callback.onFailure()
			}

		} catch (e: Exception) {
			LogFacade.errorWithThrowable(TAG, "", e)
			callback.onFailure()
		}
	}

	/**
	 * 取 hash 字符串中第一个 "}" 之后的部分
	 */
	private fun parseHash(input: String): String {
		// For example, "{md5}abc" splits into "{md5" and "abc", giving "abc". A hash with no "}"
		// gives "", and "a}b}c" gives "b", the piece between the first and second brace.
		val split: Array<String> = input.split("\\}".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
		return if (split.size > 1) split[1] else ""
	}

	companion object {
		const val TAG = "DefaultConfigXmlChecker"
	}
}
