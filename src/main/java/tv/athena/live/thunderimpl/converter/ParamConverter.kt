/*
 * Converts nullable entities from the thunderapi layer into the Thunder SDK's parameter types, and
 * returns null whenever the input is null. The methods hold no state and can be called in any
 * order. toMultiVideoViewParam passes the background position and each video position through the
 * private toViewCoordinate. The two enum mappers pick the SDK constant by ordinal, so they rely on
 * both enums declaring their constants in the same order.
 */
package tv.athena.live.thunderimpl.converter

import com.thunder.livesdk.ThunderMultiVideoViewParam
import com.thunder.livesdk.ThunderVideoCanvas
import tv.athena.live.thunderapi.entity.ThunderVideoCanvas as AthThunderVideoCanvas
import com.thunder.livesdk.ThunderVideoEncoderConfiguration
import com.thunder.livesdk.video.ThunderMultiVideoViewCoordinate
import com.yy.mediaframework.Constant
import com.yy.videoplayer.decoder.VideoConstant
import tv.athena.live.thunderapi.entity.MultiVideoViewLayout
import tv.athena.live.thunderapi.entity.ThunderIntPair
import tv.athena.live.thunderapi.entity.VideoPosition
import tv.athena.live.thunderapi.yyvideolib.AthConstant
import tv.athena.live.thunderapi.yyvideolib.AthVideoConstant

class ParamConverter {
  companion object {
    fun toEncoderConfiguration(pair: ThunderIntPair?): ThunderVideoEncoderConfiguration? {
      if (null == pair) {
        return null
      }
      // first and second become the encoder configuration's two constructor arguments in that
      // order, so swapping them in the pair swaps them here.
      return ThunderVideoEncoderConfiguration(pair.first, pair.second)
    }

    fun toVideoCanvas(canvas: AthThunderVideoCanvas?): ThunderVideoCanvas? {
      if (null == canvas) {
        return null
      }
      // Arguments are passed by position: view, render mode, uid, then seat index.
      return ThunderVideoCanvas(canvas.mView, canvas.mRenderMode, canvas.mUid, canvas.mSeatIndex)
    }

    fun toMultiVideoViewParam(layout: MultiVideoViewLayout?): ThunderMultiVideoViewParam? {
      if (null == layout) {
        return null
      }
      val param = ThunderMultiVideoViewParam()
      param.mBgBitmap = layout.bgBitmap
      param.mView = layout.view
      param.mViewId = layout.viewId
      // A missing background position leaves mBgViewPosition null, and toViewCoordinate is not
      // called.
      param.mBgViewPosition = layout.bgViewPosition?.let { toViewCoordinate(it) }
      layout.videoViewPositions?.let {
        // A null or empty list leaves mVideoViewPositions as the SDK object set it. Only a
        // non-empty list replaces it, with a list sized to the input: three positions give three
        // coordinates in the same order.
        if (it.isNotEmpty()) {
          param.mVideoViewPositions = ArrayList(it.size)
          it.forEach { pos -> param.mVideoViewPositions.add(toViewCoordinate(pos)) }
        }
      }
      return param
    }

    // Maps by ordinal; null when the ordinal has no counterpart.
    fun toMultiLianmaiMode(mode: AthConstant.MultiLianmaiMode?): Constant.MultiLianmaiMode? {
      if (null == mode) {
        return null
      }
      // Example: an Ath constant with ordinal 2 maps to the SDK constant at index 2 when the SDK
      // enum has at least three constants, and to null otherwise.
      return mode.ordinal.takeIf { it >= 0 && it < Constant.MultiLianmaiMode.values().size }
          ?.let { Constant.MultiLianmaiMode.values()[it] }
    }

    fun toViewType(type: AthVideoConstant.ViewType?): VideoConstant.ViewType? {
      if (null == type) {
        return null
      }
      // Uses the same ordinal rule as toMultiLianmaiMode, so reordering either ViewType enum
      // changes the mapping without any compile error.
      return type.ordinal.takeIf { it >= 0 && it < VideoConstant.ViewType.values().size }
          ?.let { VideoConstant.ViewType.values()[it] }
    }

    /**
     * Copies height, width, index, x and y one to one into a new SDK coordinate, and returns null
     * for a null position.
     */
    private fun toViewCoordinate(position: VideoPosition?): ThunderMultiVideoViewCoordinate? {
      if (null == position) {
        return null
      }
      val coordinate = ThunderMultiVideoViewCoordinate()
      coordinate.mHeight = position.height
      coordinate.mWidth = position.width
      coordinate.mIndex = position.index
      coordinate.mX = position.x
      coordinate.mY = position.y
      return coordinate
    }
  }
}
