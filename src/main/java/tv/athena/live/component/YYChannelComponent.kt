/*
 * Sets up the channel access component by creating a ChannelViewModel, a ChannelViewModelFactory
 * as its view type and a YYChannelApiImpl over the view model held in viewModel. It does not
 * override getPriority and takes no action when components are ready.
 */
package tv.athena.live.component

import tv.athena.live.api.IYYChannelComponentApi
import tv.athena.live.base.mvvm.LiveRoomComponent
import tv.athena.live.component.channel.ChannelViewModel
import tv.athena.live.component.channel.ChannelViewModelFactory
import tv.athena.live.component.channel.YYChannelApiImpl

/**
 * Desc: 直播房间接入组件
 */
class YYChannelComponent : LiveRoomComponent<IYYChannelComponentApi, ChannelViewModelFactory, ChannelViewModel>() {

    /**
     * Left empty, so the readiness of other components triggers no work here.
     */
    override fun onComponentsReady() {
    }

    protected override fun createViewModel(): ChannelViewModel {
        return ChannelViewModel()
    }

    protected override fun createView(): ChannelViewModelFactory {
        return ChannelViewModelFactory()
    }

    protected override fun createApi(): IYYChannelComponentApi {
        // The cast needs viewModel to hold the ChannelViewModel that createViewModel returns.
        return YYChannelApiImpl(
            viewModel as ChannelViewModel
        )
    }
}
