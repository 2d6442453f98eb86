/*
 * Fetches configs over HTTP for a ConfigRequest and reports the outcome through two callbacks,
 * while refusing to save. getConfigs enqueues the request built by ConfigHttpService, and a
 * CloudCallback routes the asynchronous reply: a non-null result goes to the success callback, and
 * a null result or transport failure goes to the optional failure callback.
 */
package tv.athena.config.manager.data

import tv.athena.config.http.ConfigHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

/**
 * 监听云端请求
 */
internal class CloudConfigRequester : ConfigSource {

    override fun getConfigs(request: ConfigRequest, onResponse: (ConfigResponse) -> Unit,
        onFailure: ((Throwable?) -> Unit)?) {

        ConfigHttpService.request(request)
            .enqueue(CloudCallback(onFailure, onResponse))
    }

    /**
     * @throws RuntimeException
     */
    override fun saveConfig(result: ConfigResponse) {
        // In the shown provider, saveConfig is only ever called on the cache source, so this
        // source is read-only.
        throw RuntimeException("Not Support operation")
    }

    private class CloudCallback(
        private val failureCallback: ((Throwable?) -> Unit)?,
        private val successCallback: (ConfigResponse) -> Unit
    ) : ICallback<ConfigResponse> {

        override fun onResponse(response: IResponse<ConfigResponse>) {
            val result = response.getResult()
            if (result == null) {
                // A reply without a result counts as a failure, so the success callback never
                // receives null.
                failureCallback?.invoke(Exception("ConfigResponse is null"))
            } else {
                successCallback.invoke(result)
            }
        }

        override fun onFailure(request: IRequest<ConfigResponse>, e: Throwable?) {
            failureCallback?.invoke(e)
        }
    }
}
