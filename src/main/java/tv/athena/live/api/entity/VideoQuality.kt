package tv.athena.live.api.entity

/**
 * 视频质量信息
 * @param gear 档位
 * @param name 名称
 * @param isDefault 是否是默认清晰度
 */
data class VideoQuality(
    val gear: Int,
    val name: String,
    val isDefault : Boolean
)
