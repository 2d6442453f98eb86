/*
 * Gives the start-live component a view-model holder type through ComponentHolder.
 */
package tv.athena.live.component.roominfo

import tv.athena.live.base.mvvm.ComponentHolder
import tv.athena.live.component.YYStartLiveComponent

class YYStartLiveViewModel : ComponentHolder<YYStartLiveComponent>()
