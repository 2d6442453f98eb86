package tv.athena.live.component

import tv.athena.live.base.arch.LiveComponent
import tv.athena.live.base.mvvm.ComponentHolder

class YYViewerComponentViewModel : ComponentHolder<LiveComponent>() {
    override fun attachComponent(component: LiveComponent) {
        // The cast throws ClassCastException unless the component is a YYViewerComponent, so only
        // those reach super.attachComponent.
        attachYYViewerComponent(component as YYViewerComponent)
    }

    fun attachYYViewerComponent(component: YYViewerComponent) {
        super.attachComponent(component)
    }

    override fun detachComponent() {
        super.detachComponent()
    }
}
