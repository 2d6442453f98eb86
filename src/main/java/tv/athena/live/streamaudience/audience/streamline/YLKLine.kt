/*
 * Immutable value describing one stream line by sort order, number, optional name and source, with
 * a readable toString.
 */
package tv.athena.live.streamaudience.audience.streamline

/**
 * YLKLine class
 */
data class YLKLine(
        val lineSort: Int,
        val lineNo: Int,
        val lineName: String?,
        val source: Int
) {
        override fun toString(): String {
                return "YLKLine(lineSort=$lineSort, lineNo=$lineNo, lineName=$lineName, source=$source)"
        }

}
