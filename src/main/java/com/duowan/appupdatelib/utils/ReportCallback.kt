/*
 * Handles the async result of a report request by logging it; the response is closed so its
 * connection is released, and failures are only logged.
 */
package com.duowan.appupdatelib.utils

import com.duowan.appupdatelib.log.LogFacade
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * report回调
 */
class ReportCallback() : Callback {
    override fun onResponse(call: Call, response: Response) {
        LogFacade.info(ResultReport.TAG, "response = $response")
        response.close()
    }

    override fun onFailure(call: Call, e: IOException) {
        LogFacade.info(ResultReport.TAG, "exception e = " + e.message)
    }
}
