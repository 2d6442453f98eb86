package tv.athena.live.api.entity

import tv.athena.live.streamaudience.model.VideoScale

/** How the viewer's video fits its view; toFlowScaleMode gives the player's own scale. */
enum class VideoScaleMode(private val scale: VideoScale) {
    CLIP_TO_BOUNDS(VideoScale.ClipToBounds),
    ASPECT_FIT(VideoScale.AspectFit),
    FILL_PARENT(VideoScale.FillParent);

    fun toFlowScaleMode(): VideoScale = scale
}
