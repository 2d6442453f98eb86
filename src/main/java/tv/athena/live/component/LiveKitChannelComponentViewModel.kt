/*
 * Holds a LiveKitChannelComponent through ComponentHolder's attach and detach handling.
 */
package tv.athena.live.component

import tv.athena.live.base.mvvm.ComponentHolder

class LiveKitChannelComponentViewModel : ComponentHolder<LiveKitChannelComponent>()
