/*
 * Hosts the channel join API in the live-room framework, using one LiveKitChannelComponentApiImpl
 * created along with the component. createApi hands back that same object on every call. clearRoom
 * runs the base cleanup first and then detaches the object, which removes its event handler and
 * destroys its YLKLive.
 */
package tv.athena.live.component

import tv.athena.live.api.ILiveKitChannelComponentApi
import tv.athena.live.base.mvvm.LiveRoomComponent
import tv.athena.live.utils.AthLiveLog

class LiveKitChannelComponent : LiveRoomComponent<ILiveKitChannelComponentApi, LiveKitChannelComponentCallback, LiveKitChannelComponentViewModel>() {
    protected override fun createViewModel(): LiveKitChannelComponentViewModel {
        return LiveKitChannelComponentViewModel()
    }

    protected override fun createView(): LiveKitChannelComponentCallback {
        return LiveKitChannelComponentCallback()
    }

    override fun onComponentsReady() {
        AthLiveLog.info(TAG, "onAllComponentsReady")
    }

    /**
     * api 实例由组件持有，在 clearRoom 时释放
     */
    protected override fun createApi(): ILiveKitChannelComponentApi {
        return channelApi
    }

    /**
     * Built once per component. After clearRoom detaches it, its YLKLive is destroyed and nothing
     * here replaces it.
     */
    private val channelApi = LiveKitChannelComponentApiImpl()

    override fun clearRoom() {
        super.clearRoom()
        channelApi.detachFromRoom()
    }

    override fun getPriority(): Int {
        return 1
    }

    companion object {
        private const val TAG = "LiveKitChannelComponent"
    }
}
