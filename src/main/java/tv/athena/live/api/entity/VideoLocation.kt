package tv.athena.live.api.entity

import tv.athena.live.thunderapi.entity.VideoPosition

/** Where one seat of a multi-seat view sits; toAthLocation gives the engine's VideoPosition. */
class VideoLocation(var index: Int, var x: Int, var y: Int, var width: Int, var height: Int) {

    fun toAthLocation(): VideoPosition = VideoPosition().also {
        it.index = index
        it.x = x
        it.y = y
        it.width = width
        it.height = height
    }

    override fun toString(): String = "VideoLocation(index=$index, x=$x, y=$y, width=$width, height=$height)"
}
