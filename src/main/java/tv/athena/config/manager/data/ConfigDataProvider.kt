/*
 * Keeps the configuration map for one bss code and drives its loading, first from the cache and
 * then from the cloud. refresh() chooses the step from the current status. From INIT it reads the
 * cache, and either outcome then triggers a cloud request in "all" mode; after a finished or
 * failed cloud call it asks the cloud again. Every applied response is diffed against the previous
 * one, and changed or removed keys are posted as a BssKeyChangeEvent. Settled states are reported
 * to the optional StatusListener, and refresh events arrive through the bus registration made in
 * init.
 */
package tv.athena.config.manager.data

import android.os.SystemClock
import java.util.LinkedList
import kotlin.annotation.AnnotationRetention
import tv.athena.annotation.MessageBinding
import tv.athena.config.manager.event.BssKeyChangeEvent
import tv.athena.config.manager.event.ConfigRefreshEvent
import tv.athena.core.bus.MessageCenter
import tv.athena.klog.api.debug
import tv.athena.klog.api.info
import tv.athena.util.TimeUtils

/**
 * 每个BSS模块的配置文件数据源
 *
 */
class ConfigDataProvider(bssCode: String, var statusListener: StatusListener? = null) {

    companion object {
        /**
         * The numeric order matters: refresh() treats only values above STATUS_CLOUD_REQUESTING (5
         * and 6) as ready for a cloud request, and every other non-zero value as busy.
         */
        const val STATUS_INIT = 0  // 初始状态
        const val STATUS_CACHE_REQUESTING = 1  // 缓存请求中
        const val STATUS_CACHE_LOADED = 2  // 缓存读取成功
        const val STATUS_RESET = 3  // 重新初始化，需要重新网络请求
        const val STATUS_CLOUD_REQUESTING = 4  // 云服务请求中
        const val STATUS_CLOUD_LOADED = 5  // 服务器配置加载成功
        const val STATUS_REFRESH_PENDING = 6  // 服务器配置加载失败，等待下一次配置刷新
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class Status

    /**
     * Bss Code
     */
    var bssCode: String = bssCode

    /**
     * 当前状态
     *
     * @see Status
     */
    @Status
    private var status: Int = STATUS_INIT

    /**
     * 最后刷新配置节点时间
     */
    private var lastRefreshTime = 0L

    /**
     * 动态参数，自定义
     */
    private var extraParams: Map<String, String>? = null

    /**
     * Bss响应对象
     */
    private val configResponse: ConfigResponse = ConfigResponse()

    /**
     * 动态参数，自定义
     */
    private var json: String = ""

    /**
     * 缓存配置请求节点
     */
    private val cacheRequester: ConfigSource = ConfigCacheSource()

    /**
     * 云端配置请求节点
     */
    private val cloudRequester: ConfigSource = CloudConfigRequester()

    val extendInfo: Map<String, String>?
        get() = configResponse.extendInfo

    val configs: Map<String, String>
        get() = configResponse.configs

    init {
        configResponse.bssCode = bssCode
        // Loading starts at once, from the cache since status is INIT; a listener passed to the
        // constructor already sees the transitions.
        refresh()

        MessageCenter.register(this)
    }

    fun setExtraParams(params: Map<String, String>) {
        extraParams = params
    }

    fun setJson(jsonParams: String) {
        json = jsonParams
    }

    /**
     * 请求刷新BSS文件配置
     */
    @MessageBinding
    fun onRefreshConfigEvent(refreshConfigEvent: ConfigRefreshEvent) {
        info("AppConfig", "receive RefreshConfigEvent! ")
        refresh()
    }

    /**
     * 刷新配置节点
     */
    fun refresh() {
        // A call within one INTERVAL of the last accepted refresh is ignored; onCloudRequestFailed
        // zeroes lastRefreshTime so a retry after a failure is not throttled.
        if (SystemClock.elapsedRealtime() - lastRefreshTime < TimeUtils.TimeUnit.INTERVAL.toMillis(1L)) {
            info("AppConfig", "refresh too frequently! ")
            return
        }

        // The timestamp is taken before the state check, so a call rejected below still restarts
        // the throttle window.
        lastRefreshTime = SystemClock.elapsedRealtime()
        // Example: status 6 after a failed cloud call gives 6 > 4, so the cloud is asked; status
        // 1, with the cache read in flight, is only logged.
        if (status == STATUS_INIT) {
            requestCacheConfig()
        } else if (status > STATUS_CLOUD_REQUESTING) {
            requestCloudConfigMode("all")
        } else {
            info("AppConfig", "state invalid! is requesting, Status: $status")
        }
    }

    private fun requestCacheConfig() {
        info("AppConfig", "request Cache config Start: $bssCode")
        status = STATUS_CACHE_REQUESTING

        val request = ConfigRequest()
        request.bssCode = bssCode
        // The cache read asks for version 0, while cloud requests send the version of the last
        // applied response.
        request.bssVersion = 0
        request.extra = json
        request.params = extraParams

        cacheRequester.getConfigs(request,
            { config ->
                applyResponse(config)
                updateStatus(STATUS_CACHE_LOADED)
                debug("AppConfig", "request cache config Success: $bssCode ")
                // 缓存加载成功，继续进行服务请求
                requestCloudConfigMode("all")
            },
            { e ->
                debug("AppConfig", "request cache config Failed: $bssCode  ${e ?: ""}")
                handleCacheFailure()
            }
        )

    }

    private fun handleCacheFailure() {
        updateStatus(STATUS_RESET)
        // 缓存请求失败，继续进行服务请求
        requestCloudConfigMode("all")
    }

    /**
     * 进行云单条配置请求
     */
    private fun requestCloudConfigMode(mode: String) {
        info("AppConfig", "request cloud config Start: $bssCode Mode: $mode")

        // This is the version from the cache or from the previous cloud reply.
        val bssVersion = configResponse.bssVersion
        val request = ConfigRequest()
        request.extra = json
        request.params = extraParams
        request.bssCode = bssCode
        request.bssVersion = bssVersion
        request.bssMode = mode

        // Requesting states are assigned directly, so the listener is never told about them.
        status = STATUS_CLOUD_REQUESTING
        cloudRequester.getConfigs(request,
            { config ->
                applyResponse(config)
                // 保存缓存
                cacheRequester.saveConfig(configResponse)
                updateStatus(STATUS_CLOUD_LOADED)
                debug("AppConfig", "request cloud config Success: $bssCode ")
            },
            { e ->
                debug("AppConfig", "request cloud config Failed: ${e ?: ""}")
                onCloudRequestFailed()
            }
        )
    }

    private fun onCloudRequestFailed() {
        // 加载失败，允许重新刷新
        lastRefreshTime = 0L
        updateStatus(STATUS_REFRESH_PENDING)
    }

    private fun updateStatus(newStatus: Int) {
        status = newStatus
        statusListener?.onStatusChanged(newStatus)
    }

    @Synchronized
    private fun applyResponse(config: ConfigResponse) {
        // This snapshot is taken before the fields below are overwritten and serves as the old
        // side of the diff.
        val oldValue = ConfigResponse(configResponse)

        // Every field is replaced wholesale; deletes is stored but plays no part in the diff.
        configResponse.result = config.result
        configResponse.configs = config.configs
        configResponse.deletes = config.deletes
        configResponse.extendInfo = config.extendInfo
        configResponse.bssCode = config.bssCode
        configResponse.bssMode = config.bssMode
        configResponse.bssVersion = config.bssVersion

        notifyChangedConfigs(oldValue, configResponse)
    }

    @Synchronized
    private fun notifyChangedConfigs(old: ConfigResponse, new: ConfigResponse) {
        val newConfigs = new.configs
        val oldConfigs = old.configs
        val changedKeys = LinkedList<String>()

        // 更新的配置
        for ((key, value) in newConfigs) {
            // Example: old {a=1,b=2,d=5} and new {a=1,b=3,c=4} give b and c here.
            if (value != oldConfigs[key]) {
                changedKeys.add(key)
            }
        }

        // 删除的配置
        changedKeys.addAll(oldConfigs.keys.apply {
            // Keys only in the old map are appended; in the example this adds d, so the event
            // carries [b,c,d].
            removeAll(newConfigs.keys)
            forEach { key ->
                info("AppConfig", " Config Removed! Key %s ", key)
            }
        })

        // Todo  目前不能区分是通过缓存加载还是服务返回
        if (changedKeys.isEmpty()) {
            // An unchanged map posts no event.
            info("AppConfig", " Config update! But no configs changed!")
        } else {
            info("AppConfig", "Config update! changedKeys  ${changedKeys.toTypedArray()
                .contentToString()}")
            // 发送配置更新事件
            MessageCenter.post(
                BssKeyChangeEvent(bssCode, changedKeys)
            )
        }
    }


    /**
     * Only one listener is held, and this replaces any listener passed to the constructor.
     */
    fun registerStatusListener(listener: StatusListener) {
        this.statusListener = listener
    }

    /**
     * Called synchronously from updateStatus, only with STATUS_CACHE_LOADED, STATUS_RESET,
     * STATUS_CLOUD_LOADED or STATUS_REFRESH_PENDING.
     */
    interface StatusListener {
        fun onStatusChanged(@Status status: Int)
    }
}
