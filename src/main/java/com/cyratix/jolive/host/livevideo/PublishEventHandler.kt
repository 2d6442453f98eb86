/*
 * Receives the publish-side callbacks of the live SDK and writes each one to the log under a
 * single tag, with no other action and no state. VideoInfoProvider creates one instance and
 * registers it with its publish API, so every publisher event for that room lands here. Because no
 * method returns a value or stores anything, adding behaviour to any callback is the only way to
 * react to publish events.
 */
package com.cyratix.jolive.host.livevideo

import tv.athena.klog.api.LogFacade
import tv.athena.live.api.stream.PublisherEventHandlerEx
import tv.athena.live.streamanagerchor.bean.VideoEncoderType
import tv.athena.live.streamanagerchor.bean.YLKLocalVideoStats

class PublishEventHandler : PublisherEventHandlerEx {

    companion object {
        /**
         * Shared tag for every log line below, which makes all publisher events easy to filter
         * together.
         */
        private const val LOG_TAG = "JoLivePublishEventHandler"
    }

    override fun onStartPublish(authResult: Int) {
        LogFacade.info(LOG_TAG, "onStartPublish :$authResult")
    }

    override fun onStopPublish(uid: Int) {
        LogFacade.info(LOG_TAG, "onStopPublish :$uid")
    }

    override fun onLocalVideoStats(stats: YLKLocalVideoStats?) {
        LogFacade.info(LOG_TAG, "onLocalVideoStats :$stats")
    }

    override fun onFirstLocalVideoFrameSent(elapsed: Int) {
        LogFacade.info(LOG_TAG, "onFirstLocalVideoFrameSent :$elapsed")
    }

    override fun onVideoEncodeResolution(width: Int, height: Int) {
        LogFacade.info(LOG_TAG, "onVideoEncodeResolution :$width，$height")
    }

    override fun onPublishSuccess(reason: Int) {
        LogFacade.info(LOG_TAG, "onPublishSuccess :$reason")
    }

    override fun onAudioCaptureErrorEvent(code: Long, reason: Int) {
        LogFacade.info(LOG_TAG, "onAudioCaptureErrorEvent :$code，$reason")
    }

    override fun onVideoEncodeType(type: VideoEncoderType?) {
        LogFacade.info(LOG_TAG, "onVideoEncodeType :$type")
    }

    override fun onVideoUploadRateEvent(rate: Int, code: Int) {
        LogFacade.info(LOG_TAG, "onAudioCaptureErrorEvent :$rate，$code")
    }

    /**
     * Logs reason, code and the optional info text; a null info is printed as "null" by string
     * templates.
     */
    override fun onPublishFailed(reason: Int, code: Int, info: String?) {
        LogFacade.info(LOG_TAG, "onPublishFailed :$reason，$code，$info")
    }

    override fun onFirstLocalAudioFrameSent(elapsed: Int) {
        LogFacade.info(LOG_TAG, "onFirstLocalAudioFrameSent :$elapsed")
    }

    override fun onVideoDownloadPackageLossRate(rate: Int, code: Int) {
        LogFacade.info(LOG_TAG, "onFirstLocalAudioFrameSent :$rate")
    }

    override fun onVideoUploadPackageLossRate(rate: Int, code: Int) {
        LogFacade.info(LOG_TAG, "onFirstLocalAudioFrameSent :$rate")
    }

    override fun onConnectionStatus(state: Int) {
        LogFacade.info(LOG_TAG, "onFirstLocalAudioFrameSent :$state")
    }

    override fun onPublishSdkAuthResult(reason: Int) {
        LogFacade.info(LOG_TAG, "onPublishSdkAuthResult :$reason")
    }

    /**
     * Only authRes is written; code and info are received but not logged.
     */
    override fun onPublishAuthFailed(authRes: Boolean, code: Int, info: Int) {
        LogFacade.info(LOG_TAG, "onPublishAuthFailed :$authRes")
    }
}
