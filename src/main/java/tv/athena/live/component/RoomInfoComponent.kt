/*
 * Sets up the room-info component. createViewModel and createView produce a RoomInfoViewModel and
 * a RoomInfoViewModelBinder, and createApi wraps the view model held in viewModel in a
 * RoomInfoComponentApiImpl. The component reports priority 0, and getComponentApis lists
 * IYYChannelComponentApi, the API type that YYChannelComponent provides.
 */
package tv.athena.live.component

import tv.athena.live.api.IRoomInfoComponentApi
import tv.athena.live.api.IYYChannelComponentApi
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.mvvm.LiveRoomComponent
import tv.athena.live.component.roominfo.RoomInfoComponentApiImpl
import tv.athena.live.component.roominfo.RoomInfoViewModel
import tv.athena.live.component.roominfo.RoomInfoViewModelBinder

class RoomInfoComponent : LiveRoomComponent<IRoomInfoComponentApi, RoomInfoViewModelBinder, RoomInfoViewModel>() {

    protected override fun createViewModel(): RoomInfoViewModel {
        return RoomInfoViewModel()
    }

    protected override fun createView() : RoomInfoViewModelBinder {
        return RoomInfoViewModelBinder()
    }

    protected override fun createApi(): IRoomInfoComponentApi {
        // The cast needs viewModel to hold the RoomInfoViewModel that createViewModel returns.
        return RoomInfoComponentApiImpl(viewModel as RoomInfoViewModel)
    }

    override fun getPriority(): Int {
        return 0
    }

    /**
     * Builds a new one-element list on every call.
     */
    override fun getComponentApis(): List<Class<out IComponentApi?>> {
        return mutableListOf(IYYChannelComponentApi::class.java)
    }

    override fun onComponentsReady() {
        //ignore
    }

}
