package tv.athena.config.http

import tv.athena.config.manager.data.ConfigRequest
import tv.athena.config.manager.data.ConfigResponse
import tv.athena.core.axis.AxisCenter
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParamMap
import tv.athena.http.api.annotations.Url
import tv.athena.util.kconfig.ConfigManager

/**
 * The config server's request: a GET of the configured config url with the request's parameters,
 * answered with the JSON of a [ConfigResponse].
 */
object ConfigHttpService {

    internal interface ConfigApi {
        @Get
        fun getConfig(@Url url: String, @GetParamMap params: Map<String, String>): IRequest<ConfigResponse>
    }

    fun request(request: ConfigRequest): IRequest<ConfigResponse> {
        val api = AxisCenter.getService(IHttpService::class.java)!!.create(ConfigApi::class.java)
        return api.getConfig(ConfigManager.getConfigUrl(), request.toParamMap())
    }
}
