package tv.athena.live.thunderapi.entity

/**
 * 图片信息
 */
data class AthThunderBoltImage(
    /**
     * 图片地址
     */
    val url: String,
    /**
     * X坐标
     */
    val x: Int,
    /**
     * Y坐标
     */
    val y: Int,
    /**
     * 图片宽度
     */
    val width: Int,
    /**
     * 图片高度
     */
    val height: Int
)
