/*
 * Sets up the start-live component, whose API object is built from the component manager rather
 * than from its view model. getComponentApis names the link-mic and base start-live API types,
 * which the components alongside it provide. onDestroy releases StepsCombinationFactory after the
 * base teardown. setRoom and clearRoom only pass through to the base class.
 */
package tv.athena.live.component

import tv.athena.live.api.IBaseStartLiveComponentApi
import tv.athena.live.api.ILinkMicComponentApi
import tv.athena.live.api.IYYLiveComponentApi
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.manager.ComponentManagerBase
import tv.athena.live.base.mvvm.LiveRoomComponent
import tv.athena.live.component.roominfo.YYStartLiveComponentApiImpl
import tv.athena.live.component.roominfo.YYStartLiveViewModelBinder
import tv.athena.live.component.roominfo.YYStartLiveViewModel
import tv.athena.live.factory.StepsCombinationFactory
import tv.athena.live.room.AthLiveRoomBase

class YYStartLiveComponent : LiveRoomComponent<IYYLiveComponentApi, YYStartLiveViewModelBinder, YYStartLiveViewModel>() {


    override fun onDestroy() {
        super.onDestroy()
        // This runs after super.onDestroy, so the base teardown finishes before the factory is
        // released.
        StepsCombinationFactory.release()
    }

    protected override fun createViewModel(): YYStartLiveViewModel {
        return YYStartLiveViewModel()
    }

    protected override fun createView() : YYStartLiveViewModelBinder {
        return YYStartLiveViewModelBinder()
    }

    protected override fun createApi(): IYYLiveComponentApi {
        // The manager cast requires this component to be held by a ComponentManagerBase.
        return YYStartLiveComponentApiImpl(manager as ComponentManagerBase)
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getComponentApis(): List<Class<out IComponentApi?>> {
        return listOf(
            ILinkMicComponentApi::class.java,
            IBaseStartLiveComponentApi::class.java
        )
    }

    override fun onComponentsReady() {
        //ignore
    }

    /**
     * These are pass-through overrides that add no behaviour of their own.
     */
    override fun setRoom(room: AthLiveRoomBase?) {
        super.setRoom(room)
    }

    override fun clearRoom() {
        super.clearRoom()
    }

}
