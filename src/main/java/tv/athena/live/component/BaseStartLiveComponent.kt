package tv.athena.live.component

import tv.athena.live.api.IBaseStartLiveComponentApi
import tv.athena.live.base.mvvm.LiveRoomComponent
import tv.athena.live.component.basestartlive.BaseStartLiveApiImpl
import tv.athena.live.component.basestartlive.BaseStartLiveViewModel
import tv.athena.live.component.basestartlive.BaseStartLiveViewModelListener

/**
 * Wires BaseStartLiveViewModel, BaseStartLiveViewModelListener and BaseStartLiveApiImpl together
 * for one room component.
 */
class BaseStartLiveComponent : LiveRoomComponent() {

    protected override fun createViewModel(): BaseStartLiveViewModel {
        return BaseStartLiveViewModel()
    }

    protected override fun createState(): BaseStartLiveViewModelListener {
        return BaseStartLiveViewModelListener()
    }

    protected override fun createApi(): IBaseStartLiveComponentApi {
        // This cast only succeeds while mViewModel holds a BaseStartLiveViewModel, the type
        // createViewModel returns.
        return BaseStartLiveApiImpl(mViewModel as BaseStartLiveViewModel)
    }

    override fun onComponentsReady() {
        //ignore
    }

    override fun getPriority(): Int {
        return 1
    }
}
