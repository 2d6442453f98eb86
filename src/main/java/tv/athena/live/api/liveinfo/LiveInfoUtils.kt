/*
 * Offers stateless helpers that search or test LiveInfo channel entries by mic number, uid,
 * thunder id, video, audio or client type. A non-mix LiveInfo is matched on its own micNo or uid
 * fields. A mix LiveInfo is matched by walking the mixLayout params of each streamInfo's video.
 * Each null or empty input yields false, -1 or an empty list.
 */
package tv.athena.live.api.liveinfo

import tv.athena.live.api.util.StringUtils
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.utils.AthLiveLog
import tv.athena.util.CollectionUtil

object LiveInfoUtils {

    private const val TAG = "LiveInfoUtils"

    /**
     * Returns true as soon as any element reports hasVideo(). A null or empty collection gives
     * false.
     */
    fun hasVideo(collection: Collection<LiveInfo>?): Boolean {
        if (collection == null) {
            return false
        }
        return if (!CollectionUtil.isEmpty(collection)) {
            for (info in collection) {
                if (info.hasVideo()) {
                    return true
                }
            }
            false
        } else {
            false
        }
    }

    /**
     * 根据麦位号micNo从频道列表中取出对应的所有合法的 LiveInfo
     * @param liveInfoList LiveInfos
     * @param micNo 麦位号
     * @param videoOnly true则只查找包含视频的频道列表，false则查找包含音频/视频的频道列表
     */
    fun getLiveInfosByMicNo(liveInfoList: Collection<LiveInfo>, micNo: Int, videoOnly: Boolean): List<LiveInfo> {
        // The set keeps insertion order and adds a mix LiveInfo only once. This matters when its
        // layout lists the requested mic in several params or across several streams. The set is
        // copied into a new ArrayList on return.
        val resultList = LinkedHashSet<LiveInfo>()
        if (CollectionUtil.isEmpty(liveInfoList)) {
            return ArrayList(resultList)
        }
        for (liveInfo in liveInfoList) {
            if (videoOnly && !liveInfo.hasVideo()) {
                continue
            }
            // For a mix entry, the mic is looked up in the layout params. For example, with param
            // mics [1, 3], micNo 3 adds the entry and micNo 2 does not.
            if (liveInfo.isMix) {
                val streamInfoList = liveInfo.streamInfoList
                for (streamInfo in streamInfoList) {
                    if (streamInfo.video != null && streamInfo.video.mixLayout != null && streamInfo.video.mixLayout.params != null) {
                        for (mixLive in streamInfo.video.mixLayout.params) {
                            if (mixLive.mic == micNo) {
                                resultList.add(liveInfo)
                            }
                        }
                    }
                }
            } else {
                // A non-mix entry matches only when its own micNo equals the requested one.
                val infoMicNo = liveInfo.micNo
                if (infoMicNo == micNo) {
                    if (videoOnly) {
                        if (liveInfo.hasVideo()) {
                            resultList.add(liveInfo)
                        }
                    } else { // 含音频、视频的频道列表
                        resultList.add(liveInfo)
                    }
                }
            }
        }
        AthLiveLog.infoFormat(TAG, "getLiveInfosByMicNo called with: liveInfoList = [$liveInfoList], micNo = [$micNo], videoOnly = [$videoOnly], resultList: %s", resultList)
        return ArrayList(resultList)
    }

    /**
     * 根据 thunderId 从频道列表中取出对应的所有合法的 LiveInfo
     *
     * @param liveInfoList LiveInfo的集合
     * @param thunderId thunderId
     * @return List<LiveInfo>
     */
    fun getLiveInfosByThunderId(liveInfoList: List<LiveInfo?>?, thunderId: String?): List<LiveInfo> {
        // A null list returns an empty list. Null elements are skipped, and duplicates collapse
        // through the LinkedHashSet.
        val resultList = LinkedHashSet<LiveInfo>()
        if (liveInfoList == null) {
            return ArrayList(resultList)
        }
        for (liveInfo in liveInfoList) {
            if (liveInfo == null) {
                continue
            }
            // The comparison of subUid with thunderId is delegated to CollectionUtil.isEqual.
            if (CollectionUtil.isEqual(liveInfo.subUid, thunderId)) {
                resultList.add(liveInfo)
            }
        }
        AthLiveLog.infoFormat(TAG, "getLiveInfosByThunderId called with: liveInfoList = [$liveInfoList], thunderUid = [$thunderId], resultList: %s", resultList)
        return ArrayList(resultList)
    }

    /**
     * Returns at the first match instead of collecting results. The mix/non-mix split is the same
     * as in getLiveInfosByMicNo.
     */
    fun containsMicNo(liveInfo: LiveInfo, micNo: Int): Boolean {
        // 对于普通的观众频道，micNo字段就是用来表示的
        if (!liveInfo.isMix) {
            return liveInfo.micNo == micNo
        }
        // 对于混音，需要遍历布局中的所有micNo
        for (streamInfo in liveInfo.streamInfoList) {
            if (streamInfo.video != null && streamInfo.video!!.mixLayout != null && streamInfo.video!!.mixLayout.params != null) {
                for (mixLive in streamInfo.video!!.mixLayout.params) {
                    if (mixLive.mic == micNo) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * A null liveInfo gives false. Otherwise the result is the subUid comparison used by
     * getLiveInfosByThunderId.
     */
    fun containsThunderUid(liveInfo: LiveInfo?, uid: String?): Boolean {
        return if (liveInfo == null) {
            false
        } else CollectionUtil.isEqual(liveInfo.subUid, uid)
    }

    /**
     * 根据Uid从频道列表中取出对应的所有合法的 LiveInfo
     * @param liveInfoList LiveInfo的集合
     * @param uid 用户的 uid
     * @param videoOnly true则只查找包含视频的频道列表，false则查找包含音频/视频的频道列表
     */
    fun getLiveInfosByUid(liveInfoList: List<LiveInfo>, uid: Long, videoOnly: Boolean): List<LiveInfo> {
        // Logs on entry, before the empty check, so empty inputs are logged too.
        AthLiveLog.info(TAG, "getLiveInfosByUid called with: liveInfoList = [$liveInfoList], uid = [$uid], videoOnly = [$videoOnly]")
        // Unlike getLiveInfosByMicNo, this collects into a plain list. A mix LiveInfo is therefore
        // added once for each layout param whose uid matches.
        val resultList = ArrayList<LiveInfo>()
        if (CollectionUtil.isEmpty(liveInfoList)) {
            return resultList
        }
        for (liveInfo in liveInfoList) {
            if (videoOnly && !liveInfo.hasVideo()) {
                continue
            }
            if (liveInfo.isMix) {
                val streamInfoList = liveInfo.streamInfoList
                for (streamInfo in streamInfoList) {
                    if (streamInfo.video != null && streamInfo.video.mixLayout != null && streamInfo.video.mixLayout.params != null) {
                        for (mixLive in streamInfo.video.mixLayout.params) {
                            // The layout uid is converted with toLong() so it can be compared with
                            // the Long uid.
                            if (mixLive.uid.toLong() == uid) {
                                resultList.add(liveInfo)
                            }
                        }
                    }
                }
            } else {
                if (liveInfo.uid == uid) {
                    if (videoOnly) {
                        if (liveInfo.hasVideo()) {
                            resultList.add(liveInfo)
                        }
                    } else {
                        resultList.add(liveInfo)
                    }
                }
            }
        }
        return resultList
    }

    /**
     * Returns at the first uid match. A non-mix entry compares only its own uid field.
     */
    fun containsUid(liveInfo: LiveInfo, uid: Long): Boolean {
        // 对于普通的观众频道，直接比较uid字段
        if (!liveInfo.isMix) {
            return liveInfo.uid == uid
        }
        // 对于混音，需要遍历布局中的所有uid
        for (streamInfo in liveInfo.streamInfoList) {
            if (streamInfo.video != null && streamInfo.video!!.mixLayout != null && streamInfo.video!!.mixLayout.params != null) {
                for (mixLive in streamInfo.video!!.mixLayout.params) {
                    if (mixLive.uid.toLong() == uid) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Checks only the first streamInfo. For example, streams [no audio, audio] give false.
     */
    fun hasAudio(liveInfo: LiveInfo?): Boolean {
        return liveInfo != null && (!CollectionUtil.isEmpty(liveInfo.streamInfoList)
                && liveInfo.streamInfoList.get(0).audio != null)
    }

    /**
     * @param liveInfo LiveInfo
     * @return 返回包含clientType信息，或者为-1
     */
    fun getClientType(liveInfo: LiveInfo?): Int {
        // Merges the buzInfo.extend maps of all video streams, and a later stream overwrites an
        // earlier one's keys. Without video, the map stays empty. The "clientType" value is then
        // parsed with -1 as the fallback, so "2" gives 2 and a missing key gives -1.
        val map = HashMap<String, String>()
        if (liveInfo != null && liveInfo.hasVideo()) {
            for (streamInfo in liveInfo.streamInfoList) {
                if (streamInfo.video != null && streamInfo.video.buzInfo != null) {
                    map.putAll(streamInfo.video.buzInfo.extend)
                }
            }
        }
        val clientType: Int = StringUtils.safeParseInt(map.get("clientType"), -1)
        AthLiveLog.info(TAG, "getClientType: $clientType, liveInfo: $liveInfo")
        return clientType
    }

    /**
     * 列表中有没有包含音频
     */
    fun hasAudio(liveInfoList: List<LiveInfo>): Boolean {
        // True if any element passes the single-entry hasAudio. An empty list gives false.
        for (item in liveInfoList) {
            if (hasAudio(item)) {
                return true
            }
        }
        return false
    }
}
