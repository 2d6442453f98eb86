/*
 * Fans publisher events out to a set of registered handlers. At construction it registers itself
 * with the Publisher2 through setPublishConfig, so that the publisher's events arrive on its
 * PublisherEventHandlerEx overrides. Each override logs some events and passes the same arguments
 * to every handler in the set at that moment. Handlers join and leave through addPublishCallback
 * and removePublishCallback, and release empties the set. onPublishSdkAuthResult is only logged
 * and never forwarded.
 */
package tv.athena.live.api.stream

import tv.athena.live.api.Releasable
import tv.athena.live.api.log.LiveLog
import tv.athena.live.streamanagerchor.Publisher2
import tv.athena.live.streamanagerchor.bean.VideoEncoderType
import tv.athena.live.streamanagerchor.bean.YLKLocalVideoStats

class PublisherCallbackDispatcher(publisher: Publisher2) : Releasable, PublisherEventHandlerEx {

    companion object {
        private const val TAG = "PublisherCallbackDispatcher"
    }

    /**
     * As a hash set, it keeps one entry when the same handler is added twice, so that handler gets
     * each event once, and the delivery order across handlers is not defined.
     */
    private val mCallbackSet = hashSetOf<PublisherEventHandlerEx>()

    init {
        // Registration runs in init, after the initializer of mCallbackSet above it, so the set
        // already exists if the publisher calls back during this call.
        publisher.setPublishConfig(this)
    }

    /* dispatcher method */

    fun addPublishCallback(handler: PublisherEventHandlerEx) {
        LiveLog.i(TAG, "addPublishCallback， handler = $handler")
        // Handlers added after release are accepted, because release only clears the set.
        mCallbackSet.add(handler)
    }

    fun removePublishCallback(handler: PublisherEventHandlerEx) {
        LiveLog.i(TAG, "removePublishCallback， handler = $handler")
        mCallbackSet.remove(handler)
    }

    /**
     * Because of the snapshot, a handler removed during a dispatch still receives the event in
     * progress, and a handler added during it first receives the next event.
     */
    private fun dispatch(block: PublisherEventHandlerEx.() -> Unit) {
        // Iterates a snapshot of the set, so a handler may add or remove handlers from inside a
        // callback.
        mCallbackSet.toList().forEach(block)
    }

    /* #PublisherEventHandlerEx */

    override fun onStartPublish(streamType: Int) {
        // The readable stream type appears only in the log; handlers receive the raw Int.
        LiveLog.i(TAG, "pcd==onStartPublish, streamType = ${streamTypeToStr(streamType)}")
        dispatch {
            onStartPublish(streamType)
        }
    }

    override fun onStopPublish(streamType: Int) {
        LiveLog.i(TAG, "pcd==onStopPublish, streamType = ${streamTypeToStr(streamType)}")
        dispatch {
            onStopPublish(streamType)
        }
    }

    override fun onLocalVideoStats(stats: YLKLocalVideoStats) {
        dispatch {
            onLocalVideoStats(stats)
        }
    }

    override fun onFirstLocalVideoFrameSent(elapsed: Int) {
        dispatch {
            onFirstLocalVideoFrameSent(elapsed)
        }
    }

    override fun onVideoEncodeResolution(width: Int, height: Int) {
        dispatch {
            onVideoEncodeResolution(width, height)
        }
    }

    override fun onPublishSuccess(streamType: Int) {
        LiveLog.i(TAG, "pcd==onPublishSuccess, streamType = ${streamTypeToStr(streamType)}")
        dispatch {
            onPublishSuccess(streamType)
        }
    }

    override fun onAudioCaptureErrorEvent(uid: Long, errorType: Int) {
        LiveLog.e(TAG, "pcd==onAudioCaptureErrorEvent, uid = $uid, errorType = $errorType")
        dispatch {
            onAudioCaptureErrorEvent(uid, errorType)
        }
    }

    override fun onVideoEncodeType(encodeType: VideoEncoderType) {
        dispatch {
            onVideoEncodeType(encodeType)
        }
    }

    override fun onVideoUploadRateEvent(bitrate: Int, frameRate: Int) {
        dispatch {
            onVideoUploadRateEvent(bitrate, frameRate)
        }
    }

    override fun onPublishFailed(streamType: Int, code: Int, message: String) {
        LiveLog.e(TAG, "pcd==onPublishFailed, streamType = ${streamTypeToStr(streamType)}, code = $code, message = $message")
        dispatch {
            onPublishFailed(streamType, code, message)
        }
    }

    override fun onFirstLocalAudioFrameSent(elapsed: Int) {
        dispatch {
            onFirstLocalAudioFrameSent(elapsed)
        }
    }

    override fun onVideoDownloadPackageLossRate(rxPacketLossRate: Int, lastmileDelay: Int) {
        dispatch {
            onVideoDownloadPackageLossRate(rxPacketLossRate, lastmileDelay)
        }
    }

    override fun onVideoUploadPackageLossRate(txPacketLossRate: Int, lastmileDelay: Int) {
        dispatch {
            onVideoUploadPackageLossRate(txPacketLossRate, lastmileDelay)
        }
    }

    override fun onConnectionStatus(status: Int) {
        dispatch {
            onConnectionStatus(status)
        }
    }

    override fun onPublishAuthFailed(
        bPublish: Boolean,
        bizAuthStreamType: Int,
        bizAuthResult: Int
    ) {
        // This label is only for the log: 1 shows as Video and every other value as Audio, while
        // handlers get the original Int.
        val data = if (bizAuthStreamType == 1) "Video" else "Audio"
        LiveLog.e(
            TAG, "pcd==onPublishAuthFailed, isPublish = $bPublish, " +
                "bizAuthStreamType = $data, bizAuthResult = $bizAuthResult"
        )
        dispatch {
            onPublishAuthFailed(bPublish, bizAuthStreamType, bizAuthResult)
        }
    }

    override fun onPublishSdkAuthResult(result: Int) {

        // result 10007 is ignored without logging
        if (result == 10007){
            return
        }
        // Results other than 10007 are logged at info level; no handler sees this callback.
        LiveLog.i(TAG, "onPublishSdkAuthResult result=$result")
    }

    override fun release() {
        // The publisher is not told anything here; later events run dispatch over an empty set and
        // reach no handler.
        mCallbackSet.clear()
    }

    /**
     * Used only for log text: for example 5 gives "BcAudio", and 4 or any unlisted value gives
     * "Unknown".
     */
    private fun streamTypeToStr(streamType: Int) = when (streamType) {
        1 -> "Audio"
        2 -> "Video"
        3 -> "Group"
        5 -> "BcAudio"
        else -> "Unknown"
    }
}
