/*
 * Asks StreamLineRepo for CDN line URLs when a stream's stage changes, then tells a
 * StageChangeListener whether to play a returned line, refuse it or report an error. The request
 * is asynchronous, so the callback compares the repo's current playStreamKey with the key captured
 * at request time and drops the result if they differ. For a normal result, the matching line's
 * stage goes through checkPlayingStage, which may also answer IGNORE, and then no listener is
 * called. destroy only clears stageListener, so results still arriving afterwards reach no
 * listener.
 */
package tv.athena.live.streamaudience.audience.play.cdn

import tv.athena.live.streamaudience.audience.services.QueryGearLineOperation
import tv.athena.live.streamaudience.audience.streamline.StreamLineRepo
import tv.athena.live.streamaudience.model.StreamInfo
import tv.athena.live.streamaudience.model.StreamLineInfo
import tv.athena.live.streambase.log.Logger

class StageChangeManager(
    private val streamLineRepo: StreamLineRepo?
) {

    interface StageChangeListener {

        fun onPlayLine(line: StreamLineInfo.Line, streamInfo: StreamInfo)

        fun onCanNotPlay(line: StreamLineInfo.Line?, streamInfo: StreamInfo)

        fun onStageError(lineNo: Int, streamInfo: StreamInfo)
    }

    /**
     * Receiver of every outcome. Each call site uses a safe call, so a null listener silently
     * drops results.
     */
    var stageListener: StageChangeListener? = null

    fun destroy() {
        Logger.info(TAG, "destroy: ")
        stageListener = null
    }

    /**
     * Returns after logging when the stream info is null. When streamLineRepo is null, it only
     * logs the request.
     */
    fun requestCdnURLAsStageChange(
        curFullStreamInfo: StreamInfo?,
        lineNum: Int
    ) {
        if (curFullStreamInfo == null) {
            Logger.error(TAG, "requestCdnURLAsStageChange: null curFullStreamInfo")
            return
        }

        // The key prefers the video stream and falls back to audio. It is captured here so the
        // asynchronous callback can detect that the stream has changed.
        val streamKey = if (curFullStreamInfo.video != null) {
            curFullStreamInfo.video.streamKey
        } else {
            curFullStreamInfo.audio.streamKey
        }

        Logger.info(
            TAG,
            "requestCdnURLAsStageChange: lineNum:$lineNum, streamKey:$streamKey, fullStreamInfo:$curFullStreamInfo"
        )

        if (streamLineRepo != null) {
            streamLineRepo.fetchCdnUrl(curFullStreamInfo, lineNum, false,
                object : QueryGearLineOperation.GearLineCallback {

                    override fun onGearLineResult(result: Int, message: String?, streamLineInfo: StreamLineInfo?) {
                        // 异步处理，streamModel可能已经变更

                        val newStreamKey = streamLineRepo.playStreamKey
                        if (newStreamKey != streamKey) {
                            Logger.info(TAG, "requestCdnURLAsStageChange ignore, streamKey, new:$newStreamKey, old:$streamKey")
                            return
                        }

                        Logger.info(TAG, "requestCdnURLAsStageChange result:$result")

                        // Result 0 needs an exact line match, and 555 reports a stage error for
                        // the requested line number. 666 matches by stream key alone and calls
                        // nothing when no line matches. Any other code is treated as unplayable,
                        // with a null line.
                        when (result) {
                            0 -> {
                                val line = getCdnLineInfo(lineNum, streamKey, streamLineInfo)
                                Logger.info(TAG, "requestCdnURLAsStageChange: response line:$line, streamLineInfo:$streamLineInfo")

                                // A missing line still notifies onCanNotPlay, passing null as the
                                // line.
                                if (line == null) {
                                    stageListener?.onCanNotPlay(line, curFullStreamInfo)
                                } else {
                                    val playStrategy =
                                        checkPlayingStage(
                                            line.stage,
                                            lineNum,
                                            curFullStreamInfo
                                        )

                                    Logger.info(TAG, "requestCdnURLAsStageChange: checkStageWillPlay:$playStrategy")

                                    // IGNORE falls through both branches, so a repeated stage
                                    // produces no callback.
                                    if (playStrategy == StagePlayStrategy.PLAY) {
                                        stageListener?.onPlayLine(line, curFullStreamInfo)
                                    } else if (playStrategy == StagePlayStrategy.CAN_NOT_PLAY) {
                                        stageListener?.onCanNotPlay(line, curFullStreamInfo)
                                    }
                                }

                            }
                            555 -> {
                                stageListener?.onStageError(lineNum, curFullStreamInfo)
                            }
                            666 -> {
                                // 只按streamKey匹配线路，不比较lineNo
                                val line = streamLineInfo?.lineHasUrlList?.firstOrNull { it.streamKey == streamKey }
                                Logger.info(TAG, "requestCdnURLAsStageChange: response line:$line, streamLineInfo:$streamLineInfo")

                                if (line != null) {
                                    stageListener?.onPlayLine(line, curFullStreamInfo)
                                }
                            }
                            else -> {
                                Logger.error(TAG, "requestCdnURLAsStageChange result[$result] is error code.")
                                stageListener?.onCanNotPlay(null,
                                    curFullStreamInfo
                                )
                            }
                        }

                    }
                })
        }
    }

    /**
     * Decides PLAY, CAN_NOT_PLAY or IGNORE by comparing stage strings with String ordering,
     * character by character. A null or empty stage always gives CAN_NOT_PLAY. IGNORE needs a
     * playing stage in the repo with the same video stream key, the same line number and a stage
     * not below the new one; for example, playing "3" with a new "2" is ignored. Otherwise the new
     * stage must not be below the stream info's own stage, with video preferred over audio. Stage
     * "2" against lineStage "3" gives CAN_NOT_PLAY, and a missing lineStage gives PLAY.
     */
    fun checkPlayingStage(
        stage: String?, lineNo: Int, info: StreamInfo?
    ): StagePlayStrategy {
        if (stage.isNullOrEmpty()) {
            Logger.error(TAG, "checkPlayingStage null stage: ")

            return StagePlayStrategy.CAN_NOT_PLAY
        } else {
            val playingStage = streamLineRepo?.playingStage?.playingStage
            if (playingStage != null) {
                // Only the video key is compared, so audio-only info gives null here and matches
                // only a playing stage whose stream key is also null.
                val streamKey = info?.video?.streamKey
                val playStreamKey = playingStage.streamKey
                val playLineNo = playingStage.lineNo
                val playStage = playingStage.stage

                Logger.info(TAG,
                    "checkPlayingStage: stage:$stage, playingStage:$playingStage, streamKey:$streamKey, lineNo:$lineNo"
                )

                // 如果阶段重复，则忽略
                if (streamKey == playStreamKey
                    && lineNo == playLineNo
                    && playStage != null && playStage >= stage
                ) {
                    Logger.info(TAG, "checkPlayingStage: ignore")
                    return StagePlayStrategy.IGNORE
                }
            }

            val videoStage = info?.video?.stage
            val audioStage = info?.audio?.stage

            val lineStage = if (videoStage != null) {
                videoStage
            } else {
                audioStage
            }

            // 如果没有线路阶段，则认为可以继续播放
            var result = true

            if (lineStage != null && stage < lineStage) {
                result = false
            }

            Logger.info(TAG,
                "checkPlayingStage: result = $result, stage:$stage, video stage:$videoStage, audio stage:$audioStage, lineStage:${streamLineRepo?.playingStage}")
            return if (result) StagePlayStrategy.PLAY else StagePlayStrategy.CAN_NOT_PLAY
        }
    }

    /**
     * Finds the line with both the given stream key and line number. When none matches and lineNo
     * is -1, it falls back to the first line whatever its key. It returns null for a null info, a
     * null list or no match.
     */
    private fun getCdnLineInfo(lineNo: Int, streamKey: String, streamLineInfo: StreamLineInfo?): StreamLineInfo.Line? {
        if (streamLineInfo == null) {
            Logger.warn(TAG, "getCdnLineInfo: streamLineInfo is null.")
            return null
        }
        val lines = streamLineInfo.lineHasUrlList
        var line = lines?.firstOrNull { it.streamKey == streamKey && it.lineNo == lineNo }
        // lineNo为-1且没有匹配时，取第一条线路
        if (line == null && lineNo == -1 && lines != null && lines.isNotEmpty()) {
            line = lines.first()
        }
        return line
    }

    enum class StagePlayStrategy {
        PLAY, // 可以播放
        CAN_NOT_PLAY, // 不可以播放
        IGNORE // 重复消息，忽略处理
    }

    companion object {
        const val TAG = "all==ln==sm==StageChangeManager"
    }
}
