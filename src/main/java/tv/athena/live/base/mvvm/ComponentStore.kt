/*
 * A ComponentContext that carries a nullable ComponentManager and a CommonViewModel, both set by
 * callers.
 */
package tv.athena.live.base.mvvm

import tv.athena.live.base.arch.ComponentContext
import tv.athena.live.base.manager.ComponentManager

class ComponentStore : ComponentContext {
    var manager: ComponentManager? = null
    var viewModel: CommonViewModel? = null
}
