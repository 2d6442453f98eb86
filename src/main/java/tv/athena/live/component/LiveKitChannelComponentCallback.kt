/*
 * Connects the component view model to its view: bindViewModel casts the generic model to
 * LiveKitChannelComponentViewModel, so passing any other model type throws ClassCastException,
 * then hands it to bindChannelViewModel.
 */
package tv.athena.live.component

import androidx.collection.ArrayMap
import tv.athena.live.base.arch.ComponentViewBinder
import tv.athena.live.base.arch.ComponentViewModel

class LiveKitChannelComponentCallback : ComponentViewBinder<ComponentViewModel> {

    override fun bindViewModel(model: ComponentViewModel) {
        bindChannelViewModel(model as LiveKitChannelComponentViewModel)
    }

    fun bindChannelViewModel(model: LiveKitChannelComponentViewModel) {
    }

    override fun setViewResIds(map: ArrayMap<String, Int>?) {

    }
}
