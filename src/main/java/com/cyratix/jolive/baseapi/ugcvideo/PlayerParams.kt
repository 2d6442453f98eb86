/*
 * The settings for PlayerFactory.createPlayer. Only the play URL is required, and the other fields
 * are vars with defaults, so they can be changed after construction. By default, autoplay is off,
 * the source is a URL and the video is cropped to fill its parent.
 */
package com.cyratix.jolive.baseapi.ugcvideo

data class PlayerParams(
    val videoPlayUrl:String,
    var numberOfLoops: Int = 0,                                      //0为循环播放
    var autoPlay: Boolean = false,                                   //播放媒体自动播放
    var videoSourceType: VideoSourceType = UrlSourceType,            //播放资源的类型
    var videoDisplayMode: VideoDisplayMode = DefaultDisplayMode      //播放视频的模式
)
