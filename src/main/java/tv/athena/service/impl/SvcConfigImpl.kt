/*
 * Holds the communication settings in one process-wide object and starts the service with them.
 * Each setter overwrites a single field and returns the same object, so calls can be chained.
 * Nothing takes effect until apply, which passes every field to ServiceImpl.startService and then
 * logs them. Setters must therefore run before apply, and a later apply passes whatever values are
 * current at that point.
 */
package tv.athena.service.impl

import tv.athena.klog.api.LogFacade
import tv.athena.service.api.ISvcConfig

/**
 * ## 通信服务配置信息
 * SvcConfigImpl
 */
object SvcConfigImpl : ISvcConfig {
    /**
     * These fields are read only by apply; unless a setter replaces them, appId stays 0 and both
     * maps stay empty.
     */
    private var appId: Long = 0
    private var serverIp: String = ""
    private var serverPort: Int = 80
    private var areaCode: String = ""
    private var serviceCode: Int = 50230
    private var defaultHeaders: Map<String, String> = mapOf()
    private var defaultRouteArgs: Map<String, String> = mapOf()


    override fun setAppId(appId: Long): ISvcConfig {
        this.appId = appId
        return this
    }

    override fun setAreaCode(areaCode: String): ISvcConfig {
        return storeAreaCode(areaCode)
    }

    /**
     * Returns the concrete SvcConfigImpl type, so Kotlin callers keep access to non-interface
     * members while chaining.
     */
    fun storeAreaCode(areaCode: String): SvcConfigImpl {
        this.areaCode = areaCode
        return SvcConfigImpl
    }

    override fun setServerIp(serverIp: String): ISvcConfig {
        this.serverIp = serverIp
        return this
    }

    override fun setServerPort(serverPort: Int): ISvcConfig {
        this.serverPort = serverPort
        return this
    }

    override fun setSCode(serviceCode: Int): ISvcConfig {
        this.serviceCode = serviceCode
        return this
    }


    /**
     * The caller's map is stored as given, not copied.
     */
    override fun setDefaultHeaders(headers: Map<String, String>): ISvcConfig {
        this.defaultHeaders = headers
        return this
    }

    override fun setDefaultRouteArgs(routeArgs: Map<String, String>): ISvcConfig {
        this.defaultRouteArgs = routeArgs
        return this
    }

    /**
     * Starts the service with the values set so far. Fields never set keep their defaults, such as
     * port 80 and service code 50230. The result is true once the service has been started.
     */
    override fun apply(): Boolean {
        ServiceImpl.startService(
            appId,
            areaCode,
            serverIp,
            serverPort,
            defaultHeaders,
            defaultRouteArgs,
            serviceCode
        )
        // Logging runs after startService, so it is reached only if that call returns normally.
        LogFacade.info(
            "SvcConfig",
            "service config: " + "appId: $appId " + "serverIp: $serverIp" + "serverPort: $serverPort" + "areaCode: $areaCode" + "sCode: $serviceCode" + "defaultHeaders: $defaultHeaders" + "defaultRouteArgs: $defaultRouteArgs"
        )
        return true
    }
}
