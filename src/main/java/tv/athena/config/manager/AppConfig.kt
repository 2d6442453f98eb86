package tv.athena.config.manager

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.annotation.MessageBinding
import tv.athena.config.manager.data.ConfigDataProvider
import tv.athena.config.manager.event.BssKeyChangeEvent
import tv.athena.config.manager.event.ConfigValueListener
import tv.athena.config.manager.trigger.ConfigRefreshScheduler
import tv.athena.core.bus.MessageCenter
import tv.athena.klog.api.LogFacade

/**
 * The app's cloud config. [init] names the app's default bss, whose config is loaded (cache first,
 * then the config server) and refreshed periodically; values are read by key, and the value
 * listeners of a key hear each new value of it.
 */
object AppConfig {
    private const val TAG = "AppConfig"

    private var defaultBssCode: String = ""

    private val providers = ConcurrentHashMap<String, ConfigDataProvider>()

    private val valueListeners = ConcurrentHashMap<String, CopyOnWriteArrayList<ConfigValueListener>>()

    private val refreshScheduler = ConfigRefreshScheduler()

    /**
     * Sets the default bss, starts loading its config and starts the periodic refresh.
     */
    fun init(bssCode: String) {
        LogFacade.info(TAG, "init bss $bssCode")
        defaultBssCode = bssCode
        MessageCenter.register(this)
        getProvider(bssCode)
        refreshScheduler.start()
    }

    fun getDefaultBssCode(): String = defaultBssCode

    /**
     * The data provider of [bssCode], created (and loading) on the first call.
     */
    fun getProvider(bssCode: String): ConfigDataProvider {
        return providers.getOrPut(bssCode) { ConfigDataProvider(bssCode) }
    }

    fun getString(key: String, defaultValue: String): String {
        return providers[defaultBssCode]?.configs?.get(key) ?: defaultValue
    }

    /**
     * The value of [key] as a number, or [defaultValue] when it is missing or not a number.
     */
    fun getLong(key: String, defaultValue: Long): Long {
        return providers[defaultBssCode]?.configs?.get(key)?.toLongOrNull() ?: defaultValue
    }

    fun registerValueListener(key: String, listener: ConfigValueListener) {
        valueListeners.getOrPut(key) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    /**
     * A changed key of the default bss: its listeners get the new value ("" once it is removed).
     */
    @MessageBinding
    fun onBssKeyChanged(event: BssKeyChangeEvent) {
        for (key in event.keys) {
            val listeners = valueListeners[key] ?: continue
            if (!event.matchesKey(defaultBssCode, key)) continue
            val value = getString(key, "")
            listeners.forEach { it.onValueChanged(value) }
        }
    }
}
