/*
 * Sets up the anchor side by registering itself as an engine state listener, then either
 * initializing the engine or fetching config straight away. Every config fetch goes through one
 * synchronized method and passes the engine's enabled flag as the isDefault argument. That holds
 * whether the fetch comes from a failed init, from the default-config path or from an engine state
 * change.
 */
package tv.athena.live.streamanagerchor

import tv.athena.live.streamanagerchor.config.AnchorConfigManager
import tv.athena.live.streambase.LiveEngine
import tv.athena.live.streambase.model.InitParams2

/**
 * Anchor 的初始化入口
 */
object AnchorInitializer : LiveEngine.EngineStateListener {
    private val TAG = "AnchorKit"

    /**
     * 初始化 Anchor。
     *
     * @param ylkParam 初始化参数
     */
    fun init(ylkParam: InitParams2): Int {
        LiveEngine.getInstance().addStateListener(this)
        val result = LiveEngine.getInstance().init(ylkParam)
        // When init succeeds, no fetch is made here, so the config is fetched only through
        // onStateChanged.
        if (!result) {
            //init失败，直接按引擎当前状态拉取配置
            initConfig(LiveEngine.getInstance().isEnabled())
        }
        AnchorLog.info(TAG, "init [result: $result] ")
        // 0 means the engine init succeeded and 1 means it failed.
        return if (result) 0 else 1
    }

    /**
     * 使用默认配置初始化 Anchor
     */
    fun initWithDefaultConfig(): Int {
        LiveEngine.getInstance().addStateListener(this)
        initConfig(LiveEngine.getInstance().isEnabled())
        return 0
    }

    private fun initConfig(isDefault: Boolean) {
        synchronized(this) {
            AnchorLog.info(TAG, "initConfig: isDefault: $isDefault")
            AnchorConfigManager.INSTANCE.fetchConfig(isDefault)
        }
    }

    override fun onStateChanged(enabled: Boolean) {
        initConfig(enabled)
    }
}
