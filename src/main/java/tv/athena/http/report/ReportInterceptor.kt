/*
 * Reports each finished HTTP call to Hiido through a TaskBuilder task, sending the configured
 * sCode, the URL without its query string, the elapsed cost and the status code.
 */
package tv.athena.http.report

import android.util.Log
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IResponseInterceptor
import tv.athena.util.hiido.HiidoFacade
import tv.athena.util.taskexecutor.TaskBuilder

class ReportInterceptor(
    /**
     * 为上报uri生成务事sCode的规则
     * @param sCode HiidoSDK生成app输入的一个标识这段传过来url务事的字段.
     */
    var sCode: Int
) : IResponseInterceptor {

    override fun intercept(
        request: IRequest<*>,
        response: IResponse<*>?,
        cost: Long,
        e: Throwable?
    ) {
        // 这里的两个参数：
        //        sCode 上报解析域名是否成功: 假定域名解析不成功，则上报sCode 请在Hiido中注册sCode，定义好唯一的sCode，添加为当前app务事.
        //        url，是需要上报的解析域名，本函数为获取相应url后开始解析，故使用url作为上报参数。
        val taskBuilder = TaskBuilder {
            // A null response, as when the call fails, is reported with the status "-1".
            val statusCode = if (response != null) response.statusCode.toString() else "-1"
            var url = request.getUrl() ?: "unKnow"
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"))
            }
            Log.d("HttpReport", "sCode : $sCode ,url : $url---> statusCode : $statusCode  --->cost : $cost")
            HiidoFacade.reportUriResult(sCode, url, cost, statusCode)
        }
        taskBuilder.start()
    }
}
