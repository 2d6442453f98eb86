/*
 * Runs an update check. postRequest sends the request through the controller's networkService, and
 * a response body goes to getRequest. getRequest parses the body with parseUpdateEntity and passes
 * the entity to the one DefaultConfigChecker this instance holds, whose verdict comes back through
 * CheckResultCallback.
 */
package com.duowan.appupdatelib.defaultimp

import com.duowan.appupdatelib.bean.RequestEntity
import com.duowan.appupdatelib.callback.ApiService
import com.duowan.appupdatelib.callback.ConfigChecker
import com.duowan.appupdatelib.callback.NetworkService
import com.duowan.appupdatelib.callback.UpdateController
import com.duowan.appupdatelib.log.LogFacade
import com.duowan.appupdatelib.utils.UpdateHelper

/**
 * 检查更新默认实现类
 *
 */
class DefaultChecker : ApiService {
    private val checker: ConfigChecker = DefaultConfigChecker()

    override fun postRequest(
        url: String,
        params: RequestEntity,
        updateHelper: UpdateController
    ) {
        // If networkService is null, the safe call skips the request and no callback of any kind
        // follows.
        updateHelper.networkService?.request(url, params, object : NetworkService.RequestCallback {
            override fun onResponse(result: String) {
                this@DefaultChecker.getRequest(result, updateHelper)
            }

            override fun onRequestFailure(throwable: Throwable) {
                // A network failure bypasses the config checker and goes straight to retry and
                // onCheckComplete, queued with zero delay.
                UpdateHelper.postDelayed(Runnable {
                    updateHelper.retry()
                    updateHelper.onCheckComplete(updateHelper)
                    LogFacade.info(TAG, "check error ${throwable.message}")
                }, 0)
            }
        })
    }

    override fun getRequest(result: String, updateProxy: UpdateController) {
        val entity = updateProxy.parseUpdateEntity(result)
        checker.check(entity, CheckResultCallback(updateProxy))
    }

    companion object {
        const val TAG = "DefaultChecker"
    }
}
