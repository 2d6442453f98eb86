/*
 * Adapts the generic view binder contract to RoomInfoViewModel: bindViewModel casts its argument
 * before handing it on, so passing any other ComponentViewModel subtype throws ClassCastException.
 */
package tv.athena.live.component.roominfo

import androidx.collection.ArrayMap
import tv.athena.live.base.arch.ComponentViewBinder
import tv.athena.live.base.arch.ComponentViewModel

class RoomInfoViewModelBinder : ComponentViewBinder<ComponentViewModel> {

    override fun bindViewModel(viewModel: ComponentViewModel) {
        bindRoomInfoViewModel(viewModel as RoomInfoViewModel)
    }

    override fun setViewResIds(map: ArrayMap<String, Int>?) {
    }

    fun bindRoomInfoViewModel(viewModel: RoomInfoViewModel) {
    }
}
