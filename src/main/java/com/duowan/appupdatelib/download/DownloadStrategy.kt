/*
 * Declares the steps a download implementation provides: start, run a request for an entity, save
 * the response, cancel, and report its retry count.
 */
package com.duowan.appupdatelib.download

import com.duowan.appupdatelib.bean.UpdateEntity

import okhttp3.Request
import okhttp3.Response

abstract class DownloadStrategy {

    abstract fun getRetryCount(): Int

    abstract fun executeRequest(request: Request, entity: UpdateEntity)

    abstract fun start()

    abstract fun cancel(retryCount: Long)

    abstract fun saveResponse(httpResponse: Response, entity: UpdateEntity)
}
