/*
 * Builds the link-mic component by creating a LinkMicViewModel, a LinkMicViewModelFactory as its
 * view type and a LinkMicComponentApiImpl over the view model. Each object is stored in its own
 * field and also returned. These fields are written only by the create methods, so each one holds
 * whatever the latest create call produced.
 */
package tv.athena.live.component

import tv.athena.live.api.ILinkMicComponentApi
import tv.athena.live.base.mvvm.LiveRoomComponent
import tv.athena.live.component.linkmic.LinkMicComponentApiImpl
import tv.athena.live.component.linkmic.LinkMicViewModel
import tv.athena.live.component.linkmic.LinkMicViewModelFactory

class LinkMicComponent : LiveRoomComponent<ILinkMicComponentApi, LinkMicViewModelFactory, LinkMicViewModel>() {
    /**
     * Set by createViewModel and null until that call. createApi does not read it.
     */
    private var linkMicViewModel :LinkMicViewModel? = null
    private var micState : LinkMicViewModelFactory? = null
    private var linkMicApiImpl : LinkMicComponentApiImpl? = null

    override fun onComponentsReady() {
        // do nothing
    }

    protected override fun createViewModel() : LinkMicViewModel {
        linkMicViewModel = LinkMicViewModel()
        return linkMicViewModel!!
    }

    /**
     * The returned factory is kept in micState as well as handed to the base class.
     */
    protected override fun createView() : LinkMicViewModelFactory {
        micState = LinkMicViewModelFactory()
        return micState!!
    }

    protected override fun createApi(): ILinkMicComponentApi {
       // Built from viewModel, not linkMicViewModel, so the cast needs viewModel to hold a
       // LinkMicViewModel.
       linkMicApiImpl = LinkMicComponentApiImpl(viewModel as LinkMicViewModel)
        return linkMicApiImpl!!
    }

    override fun getPriority(): Int {
        return 1
    }
}
