package tv.athena.live.component.basestartlive

import androidx.collection.ArrayMap
import tv.athena.live.base.arch.ComponentViewBinder
import tv.athena.live.base.arch.ComponentViewModel

class BaseStartLiveViewModelListener : ComponentViewBinder {
    /**
     * Casts without a check, so a view model of any other type throws ClassCastException.
     */
    override fun bindViewModel(viewModel: ComponentViewModel) {
        bindStartLiveViewModel(viewModel as BaseStartLiveViewModel)
    }

    override fun setViewResIds(map: ArrayMap<*, *>) {
    }

    fun bindStartLiveViewModel(viewModel: BaseStartLiveViewModel?) {
    }
}
