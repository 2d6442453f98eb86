/*
 * Holds one LiveComponent for a view model: attachComponent stores it and sets isAttached,
 * detachComponent clears both, and only this class sets isAttached.
 */
package tv.athena.live.base.mvvm

import tv.athena.live.base.arch.ComponentViewModel
import tv.athena.live.base.arch.LiveComponent

open class ComponentHolder<T : LiveComponent<*>> : ComponentViewModel {
    open var component: T? = null
    var isAttached = false
        private set

    open fun attachComponent(component: T) {
        this.component = component
        isAttached = true
    }

    open fun detachComponent() {
        component = null
        isAttached = false
    }
}
