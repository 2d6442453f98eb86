/*
 * Stores the live infos in a copy-on-write list that getLiveInfoList returns directly, so readers
 * see changes without copying. Additions are appended without checking for duplicates. Removal
 * deletes one matching element per entry.
 */
package tv.athena.live.component.liveinfo

import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.live.api.liveinfo.LiveInfoListHolder
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.utils.AthLiveLog
import tv.athena.util.CollectionUtil

class LiveInfoListHolderImpl : LiveInfoListHolder {

    private val liveInfoList = CopyOnWriteArrayList<LiveInfo>()

    override fun getLiveInfoList(): List<LiveInfo> {
        return liveInfoList
    }

    override fun add(addedList: List<LiveInfo>) {
        liveInfoList.addAll(addedList)
    }

    override fun removeLiveInfoSet(removedList: List<LiveInfo>) {
        // An empty removal list returns before the after-removal log line.
        if (CollectionUtil.isEmpty(removedList)) return
        for (liveInfo in removedList) {
            removeLiveInfo(liveInfo)
        }
        AthLiveLog.infoFormat(LiveInfoListHolderTag.TAG, "removeLiveInfoSet, after mLiveInfoList:%s", liveInfoList)
    }

    private fun removeLiveInfo(liveInfo: LiveInfo?) {
        if (null == liveInfo || liveInfoList.isEmpty()) return
        // Removes only the first equal element, so an info added twice needs two removals.
        liveInfoList.remove(liveInfo)
        AthLiveLog.infoFormat(LiveInfoListHolderTag.TAG, "removeLiveInfo, list count: %d, liveInfo:%s mLiveInfoList:%s", liveInfoList.size, liveInfo, liveInfoList)
    }
}
