/*
 * Binds a ComponentViewModel by casting it to BaseStartLiveViewModel. Both the binding method and
 * setViewResIds have empty bodies, so neither one changes anything.
 */
package tv.athena.live.component.basestartlive

import androidx.collection.ArrayMap
import tv.athena.live.base.arch.ComponentViewBinder
import tv.athena.live.base.arch.ComponentViewModel

class BaseStartLiveViewModelListener : ComponentViewBinder<ComponentViewModel> {
    override fun bindViewModel(viewModel: ComponentViewModel) {
        bindStartLiveViewModel(viewModel as BaseStartLiveViewModel)
    }

    override fun setViewResIds(map: ArrayMap<String, Int>?) {
    }

    fun bindStartLiveViewModel(viewModel: BaseStartLiveViewModel?) {
    }
}
