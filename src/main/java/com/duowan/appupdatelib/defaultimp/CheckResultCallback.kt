/*
 * Turns the config checker's verdict into calls on UpdateController. Each call is queued through
 * UpdateHelper.postDelayed with zero delay instead of running on the checker's thread.
 */
package com.duowan.appupdatelib.defaultimp

import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.ConfigChecker
import com.duowan.appupdatelib.callback.UpdateController
import com.duowan.appupdatelib.log.LogFacade
import com.duowan.appupdatelib.utils.UpdateHelper

/**
 * 获取更新信息后的回调
 *
 */
class CheckResultCallback(private var updateHelper: UpdateController) : ConfigChecker.CheckCallback {
    override fun onSuccess(updateEntity: UpdateEntity) {
        UpdateHelper.postDelayed(Runnable {
            LogFacade.info(DefaultChecker.TAG, " processCheckResult onSuccess")
            // retry() comes before checkUpdate here, just as it comes before onCheckComplete on
            // the failure path.
            updateHelper.retry()
            updateHelper.checkUpdate(updateEntity, updateHelper)
        }, 0)
    }

    override fun onFailure() {
        UpdateHelper.postDelayed(Runnable {
            LogFacade.warn(DefaultChecker.TAG, " processCheckResult onError")
            updateHelper.retry()
            updateHelper.onCheckComplete(updateHelper)
        }, 0)
    }
}
