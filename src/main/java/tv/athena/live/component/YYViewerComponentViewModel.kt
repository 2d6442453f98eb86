/*
 * Holds a YYViewerComponent: attachComponent is routed through attachYYViewerComponent to the base
 * ComponentHolder, and detach goes straight to the base.
 */
package tv.athena.live.component

import tv.athena.live.base.mvvm.ComponentHolder

class YYViewerComponentViewModel : ComponentHolder<YYViewerComponent>() {
    override fun attachComponent(component: YYViewerComponent) {
        attachYYViewerComponent(component)
    }

    fun attachYYViewerComponent(component: YYViewerComponent) {
        super.attachComponent(component)
    }

    override fun detachComponent() {
        super.detachComponent()
    }
}
