/*
 * Takes live-info add, remove and update events from outside, applies them to the list holder
 * first, then notifies. Each change refreshes the view model's video count before the registered
 * LiveInfoChangeListeners are called, so listeners run after the count update. Sets are copied
 * into lists before use. Remove and update drop null elements; add copies its set unchanged. The
 * event handler supplies the listeners and the list holder supplies the shared list.
 */
package tv.athena.live.component.liveinfo

import com.bratevik.utils.CollectionUtils
import java.util.ArrayList
import tv.athena.live.api.liveinfo.LiveInfoChangeEventHandler
import tv.athena.live.api.liveinfo.LiveInfoListHolder
import tv.athena.live.component.YYViewerComponentApiImpl
import tv.athena.live.component.util.CollectionUtil
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.utils.AthLiveLog

/**
 * 直播间直播信息入口，根据应用层传入的直播信息来设置给各组件
 *
 * 1. 将应用层传入的像纯音频、纯视频、音视频直播等直播LiveInfo信息通知注册了 LiveInfoChangeListener 的组件
 */
class LiveInfoEntranceImpl(
        private val liveInfoChangeEventHandler: LiveInfoChangeEventHandler,
        private val mListHolder: LiveInfoListHolder,
        private val componentApi: YYViewerComponentApiImpl
) {

    //接收外部新增LiveInfo
    fun addLiveInfos(liveInfoSet: Set<LiveInfo>?) {
        // A null set returns without touching the holder or notifying anyone.
        if (liveInfoSet == null) return
        val addedList: List<LiveInfo> = ArrayList(liveInfoSet)
        mListHolder.add(addedList)
        AthLiveLog.infoFormat(LiveInfoEntranceTag.TAG, "after addLiveInfoSet called with: total live info list: %s", mListHolder.getLiveInfoList())
        notifyAddLiveInfos(addedList)
    }

    /**
     * 接收外部删除LiveInfo
     * 首先更新列表
     * 然后回调删除的LiveInfo
     *
     * @param removedSet 删除的直播流信息
     */
    fun removeLiveInfos(removedSet: Set<LiveInfo>?) {
        // A null or empty set becomes an empty list. The holder then does nothing, yet
        // refreshVideoCount still runs and listeners still receive onRemoveLiveInfos with an empty
        // list.
        val removedList: List<LiveInfo> = liveInfoSetToList(removedSet)
        mListHolder.removeLiveInfoSet(removedList)
        AthLiveLog.infoFormat(LiveInfoEntranceTag.TAG, "after removeLiveInfoSet called with: total live info list: %s, removedSet = [$removedSet]", mListHolder.getLiveInfoList())
        notifyRemoveLiveInfos(removedList)
    }

    /**
     * 接收外部更新LiveInfo
     * fromLiveInfo是旧的，toLiveInfo是新的
     *
     * @param fromInfoSet 旧的直播流信息
     * @param toInfoSet   新的直播流信息
     */
    fun updateLiveInfos(fromInfoSet: Set<LiveInfo>?, toInfoSet: Set<LiveInfo>?) {
        val fromList: List<LiveInfo> = liveInfoSetToList(fromInfoSet)
        val toList: List<LiveInfo> = liveInfoSetToList(toInfoSet)
        val commonLiveInfoList = mListHolder.getLiveInfoList()
        // The expected refresh count is the number of new infos. Example: three new infos where
        // only two are matched in the list give expectCount 3 and refreshCount 2, which is logged
        // as an error.
        val expectCount = CollectionUtils.size(toList)
        AthLiveLog.infoFormat(LiveInfoEntranceTag.TAG, "before updateLiveInfoSet called, before update, origin live info list: %s, target update list: %s", commonLiveInfoList, toList)
        // Updates the holder's live list in place with the new infos and returns how many were
        // refreshed.
        val refreshCount = CollectionUtil.refreshElements<LiveInfo?>(commonLiveInfoList, toList)
        if (refreshCount != expectCount) {
            AthLiveLog.errorFormat(LiveInfoEntranceTag.TAG, "[Bug]updateLiveInfoSet error, expect update count: %d, actual count: %d", expectCount, refreshCount)
        }
        AthLiveLog.info(LiveInfoEntranceTag.TAG, "after updateLiveInfoSet called: total live info list = [$commonLiveInfoList]")
        // Listeners receive both the old and the new lists even when the refresh count did not
        // match.
        notifyUpdateLiveInfos(fromList, toList)
    }

    private fun liveInfoSetToList(set: Set<LiveInfo>?): List<LiveInfo> {
        val list: MutableList<LiveInfo> = mutableListOf<LiveInfo>()
        // Null elements can reach here from Java callers despite the non-null element type; they
        // are logged and skipped.
        if (set != null && !set.isEmpty()) {
            for (liveInfo in set) {
                if (liveInfo != null) {
                    list.add(liveInfo)
                    continue
                }
                AthLiveLog.errorFormat(LiveInfoEntranceTag.TAG, "liveInfoSetToList failed, live info is null")
            }
        }
        return list
    }

    //// notify

    private fun notifyAddLiveInfos(liveInfos: List<LiveInfo>) {
        AthLiveLog.info(LiveInfoEntranceTag.TAG, "notifyAdd called with: liveInfos = [$liveInfos]")
        val listeners = liveInfoChangeEventHandler.getListeners()
        // The listener list is fetched before the count refresh here, while update and remove
        // fetch it afterwards; in every case the count refresh happens before any callback.
        componentApi.getLiveInfoApiViewModel().refreshVideoCount()
        for (listener in listeners) {
            listener.onAddLiveInfos(liveInfos)
        }
    }

    private fun notifyUpdateLiveInfos(
            fromLiveInfos: List<LiveInfo>,
            toLiveInfos: List<LiveInfo>
    ) {
        AthLiveLog.info(LiveInfoEntranceTag.TAG, "notifyUpdate called with: fromLiveInfos = [$fromLiveInfos], toLiveInfos = [$toLiveInfos]")
        componentApi.getLiveInfoApiViewModel().refreshVideoCount()
        val listeners = liveInfoChangeEventHandler.getListeners()
        for (listener in listeners) {
            listener.onUpdateLiveInfos(fromLiveInfos, toLiveInfos)
        }
    }

    private fun notifyRemoveLiveInfos(liveInfos: List<LiveInfo>) {
        AthLiveLog.info(LiveInfoEntranceTag.TAG, "notifyRemove called with: liveInfos = [$liveInfos]")
        componentApi.getLiveInfoApiViewModel().refreshVideoCount()
        val listeners = liveInfoChangeEventHandler.getListeners()
        for (listener in listeners) {
            listener.onRemoveLiveInfos(liveInfos)
        }
    }
}
