package tv.athena.config.manager.event

import tv.athena.core.bus.BusEvent

/**
 * 基础配置 刷新消息
 */
class ConfigRefreshEvent : BusEvent
