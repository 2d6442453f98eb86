/*
 * Binds ChannelViewModel to a view through ComponentViewBinder; both hooks are empty, so binding
 * does nothing.
 */
package tv.athena.live.component.channel

import androidx.collection.ArrayMap
import tv.athena.live.base.arch.ComponentViewBinder

/**
 * ViewModel 与 View 绑定
 */
class ChannelViewModelFactory : ComponentViewBinder<ChannelViewModel> {

    override fun bindViewModel(viewModel: ChannelViewModel?) {

    }

    override fun setViewResIds(viewResIds: ArrayMap<String, Int>?) {

    }

}
