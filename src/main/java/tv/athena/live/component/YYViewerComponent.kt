/*
 * Sets up the viewer component, creating its view model, its callback view and a single
 * YYViewerComponentApiImpl built from the component manager. createApi creates that API object on
 * its first call and returns the cached one afterwards. clearRoom runs the base cleanup before
 * detaching the API object from the room.
 */
package tv.athena.live.component

import tv.athena.live.api.IYYViewerComponentApi
import tv.athena.live.base.manager.ComponentManagerBase
import tv.athena.live.base.mvvm.LiveRoomComponent
import tv.athena.live.utils.AthLiveLog

/**
 * Desc: 观众观看组件
 */
class YYViewerComponent : LiveRoomComponent<IYYViewerComponentApi, YYViewerComponentCallback, YYViewerComponentViewModel>() {

    override fun onComponentsReady() {
        AthLiveLog.info(TAG, "onAllComponentsReady")
    }

    protected override fun createViewModel(): YYViewerComponentViewModel {
        return YYViewerComponentViewModel()
    }

    protected override fun createView(): YYViewerComponentCallback {
        return YYViewerComponentCallback()
    }

    /**
     * Cached across createApi calls. clearRoom expects it to already hold a
     * YYViewerComponentApiImpl.
     */
    private var viewerApi : IYYViewerComponentApi ? = null
    protected override fun createApi(): IYYViewerComponentApi {
        if (viewerApi == null) {
            // The manager cast requires this component to be held by a ComponentManagerBase.
            viewerApi = YYViewerComponentApiImpl(manager as ComponentManagerBase)
        }

        return viewerApi!!
    }

    override fun clearRoom() {
        super.clearRoom()
        AthLiveLog.info(TAG, "onDetachedFromRoom() called")
        (viewerApi as YYViewerComponentApiImpl).detachFromRoom()
    }

    companion object {
        private const val TAG = "YYViewerComponent"
    }
}
