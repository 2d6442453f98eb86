/*
 * Pairs one YLKLine with its optional, mutable list of VideoGearInfo qualities; as a data class,
 * equality compares both the line and the list.
 */
package tv.athena.live.streamaudience.audience.streamline

import tv.athena.live.streamaudience.model.VideoGearInfo

/**
 * YLKLineInfo class
 *
 * line and its qualityList
 */
data class YLKLineInfo (
        val line: YLKLine,
        val qualityList: MutableList<VideoGearInfo>?
) {
        override fun toString(): String {
                return "YLKLineInfo(line=$line, qualityList=$qualityList)"
        }

}
