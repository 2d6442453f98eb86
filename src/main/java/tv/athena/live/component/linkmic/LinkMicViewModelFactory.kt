/*
 * Binds LinkMicViewModel to a view through ComponentViewBinder; both hooks are empty, so binding
 * does nothing.
 */
package tv.athena.live.component.linkmic

import androidx.collection.ArrayMap
import tv.athena.live.base.arch.ComponentViewBinder

/**
 * ViewModel 与 View 绑定
 */
class LinkMicViewModelFactory : ComponentViewBinder<LinkMicViewModel> {

    override fun bindViewModel(viewModel: LinkMicViewModel?) {

    }

    override fun setViewResIds(viewResIds: ArrayMap<String, Int>?) {

    }

}
