/*
 * Wires the base start-live feature into the live-room component framework. createViewModel and
 * createView supply a new BaseStartLiveViewModel and BaseStartLiveViewModelListener, and createApi
 * wraps the view model held in viewModel in a BaseStartLiveApiImpl. The component reports priority
 * 1 and does nothing when components are ready.
 */
package tv.athena.live.component

import tv.athena.live.api.IBaseStartLiveComponentApi
import tv.athena.live.base.mvvm.LiveRoomComponent
import tv.athena.live.component.basestartlive.BaseStartLiveApiImpl
import tv.athena.live.component.basestartlive.BaseStartLiveViewModel
import tv.athena.live.component.basestartlive.BaseStartLiveViewModelListener

class BaseStartLiveComponent : LiveRoomComponent<IBaseStartLiveComponentApi, BaseStartLiveViewModelListener, BaseStartLiveViewModel>() {

    protected override fun createViewModel(): BaseStartLiveViewModel {
        return BaseStartLiveViewModel()
    }

    protected override fun createView(): BaseStartLiveViewModelListener {
        return BaseStartLiveViewModelListener()
    }

    protected override fun createApi(): IBaseStartLiveComponentApi {
        // This cast only succeeds while viewModel holds a BaseStartLiveViewModel, the type
        // createViewModel returns.
        return BaseStartLiveApiImpl(viewModel as BaseStartLiveViewModel)
    }

    override fun onComponentsReady() {
        //ignore
    }

    /**
     * LinkMicComponent and LiveKitChannelComponent return the same value, while RoomInfoComponent
     * and YYStartLiveComponent return 0.
     */
    override fun getPriority(): Int {
        return 1
    }
}
