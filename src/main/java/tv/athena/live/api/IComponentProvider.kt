package tv.athena.live.api

import tv.athena.live.base.arch.IComponentApi

/**
 * Builds the component that implements a component API. The components are found by class name,
 * as LivePlatformSdk finds the room, so this API layer does not link against them.
 */
interface IComponentProvider {

    fun buildImpl(api: Class<out IComponentApi>): Any?

    class ByName : IComponentProvider {
        override fun buildImpl(api: Class<out IComponentApi>): Any? =
            COMPONENTS[api.name]?.let { Class.forName(it).newInstance() }
    }

    companion object {
        private const val API = "tv.athena.live.api."
        private const val IMPL = "tv.athena.live.component."

        private val COMPONENTS = mapOf(
            API + "IYYViewerComponentApi" to IMPL + "YYViewerComponent",
            API + "IYYChannelComponentApi" to IMPL + "YYChannelComponent",
            API + "ILiveKitChannelComponentApi" to IMPL + "LiveKitChannelComponent",
            API + "IRoomInfoComponentApi" to IMPL + "RoomInfoComponent",
            API + "IYYLiveComponentApi" to IMPL + "YYStartLiveComponent",
            API + "IBaseStartLiveComponentApi" to IMPL + "BaseStartLiveComponent",
            API + "ILinkMicComponentApi" to IMPL + "LinkMicComponent"
        )

        /**
         * Null for an API that no component implements.
         */
        fun getComponentProviderClazz(api: Class<out IComponentApi>): Class<out IComponentProvider>? =
            if (COMPONENTS.containsKey(api.name)) ByName::class.java else null
    }
}
