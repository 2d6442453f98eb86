/*
 * Keeps an auth token JSON current on the Thunder engine through a periodic job that rebuilds and
 * sends it every 30 minutes, and also at once on each restart. Thunder events drive the lifecycle:
 * a stream event with a numeric uid calls init, onEventInfo calls deInit, and room-mode codes
 * 10002, 10005 and 10007 restart the heartbeat. Setting the callback or changing extras also
 * restarts it, so the engine gets the new token immediately. A stop action pushed onto
 * heartbeatScheduler tears the job down when it is flushed.
 */
package tv.athena.live.streambase.avptoken

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonObject
import tv.athena.live.streambase.log.Logger
import tv.athena.live.streambase.thunder.ThunderEventListener
import tv.athena.live.streambase.thunder.ThunderManager
import tv.athena.live.streambase.trigger.JobLogInfo
import tv.athena.live.streambase.trigger.PeriodicJob
import tv.athena.live.streambase.trigger.PeriodicTrigger
import tv.athena.live.streambase.trigger.TimerPulse
import tv.athena.live.streambase.utils.CleanupStack
import tv.athena.live.streambase.utils.SafeParser
import tv.athena.live.thunderapi.ThunderEventHandler2

/**
 * AvpToken manager
 * 维护 avptoken 心跳
 */
class AvpTokenManager {
    private var retryCount: Int = 0
    private var authToken: String? = null
    private var uid: Long = 0L
    /**
     * The last token JSON built, readable from outside; it is null until the first build and again
     * after deInit.
     */
    var tokenJson: String? = null
        private set

    private var callBack: TokenCallback? = null
    private var heartbeatJob: PeriodicJob? = null

    /**
     * Extra top-level token fields; putting a key overwrites its old value, and entries survive
     * restarts until they are removed or deInit clears them.
     */
    private val extraParams = HashMap<String, Any>()
    private val trigger: PeriodicTrigger = PeriodicTrigger(
        TimerPulse(TAG, HEARTBEAT_INTERVAL_MS)
    )
    private val heartbeatScheduler = CleanupStack(TAG)

    fun init(uid: Long) {
        Logger.infoFormat(TAG, "init: uid=$uid", uid)

        this.uid = uid
        ThunderManager.getInstance().addEventListener(thunderListener)

        performHeartbeats()
    }

    /**
     * This restarts rather than starts: an existing job is first torn down by flushing
     * heartbeatScheduler, whose pushed stop action nulls heartbeatJob, so the block below builds a
     * fresh job, sends a token at once and pushes a new stop action.
     */
    private fun performHeartbeats() {
        if (heartbeatJob != null) {
            heartbeatScheduler.flush2(null)
        }
        if (heartbeatJob == null) {
            // Runs every HEARTBEAT_INTERVAL_MS (1800000 ms, i.e. 30 minutes); its guard always
            // returns true, and each run rebuilds and sends the token, then reports success.
            heartbeatJob = PeriodicJob(HEARTBEAT_INTERVAL_MS, true,
                PeriodicJob.JobGuard { true }, PeriodicJob.JobExecutor { job, callback ->
                    updateAvpTokenInner()
                    callback.onResult(job, true)
                }, JobLogInfo(true, "Publisher")
            )
            val intervalMillis = heartbeatJob!!.intervalMillis
            Logger.info(TAG, "performHeartbeats addJob trigger:$heartbeatJob")
            trigger.addJob(heartbeatJob)
            trigger.start()

            //schedule a heartbeat right now
            updateAvpTokenInner()

            // Pushed last, so the next flush, whether from deInit or a later restart, removes this
            // job and stops the ticker if it is still alive.
            heartbeatScheduler.push("stopTokenHeartBeat", object : Runnable {
                override fun run() {
                    heartbeatJob?.let {
                        trigger.removeJob(it)
                        heartbeatJob = null
                    }
                    if (trigger.isTickerAlive()) {
                        Logger.info(TAG, "trigger stop")
                        trigger.stop()
                    }
                }
            })
        }
    }

    /**
     * Clears the token, uid and extras and unregisters the listener, then flushes the stop action
     * so no further heartbeat fires.
     */
    fun deInit() {
        Logger.info(TAG, "deInit")

        tokenJson = null
        authToken = null
        uid = 0L
        retryCount = 0
        extraParams.clear()

        ThunderManager.getInstance().removeEventListener(thunderListener)

        heartbeatScheduler.flush2(null)
    }


    private val thunderListener = object  : ThunderEventListener() {
        override fun onStreamEvent(streamId: String?, uid: String?, type: Int) {
            super.onStreamEvent(streamId, uid, type)
            if (TextUtils.isEmpty(uid)) {
                Logger.info(TAG, "onJoinRoomSuccess : $uid")
            } else {
                try {
                    // A uid that is not a valid Long throws NumberFormatException before init
                    // runs; the exception is logged and state stays unchanged.
                    init(uid!!.toLong())
                } catch (e: Exception) {
                    Logger.warn(TAG, "onJoinRoomSuccess : ${Log.getStackTraceString(e)}")
                }
            }
        }

        override fun onEventInfo(eventHandler: ThunderEventHandler2.Result2?) {
            super.onEventInfo(eventHandler)
            deInit()
        }

        override fun onRoomModeChanged(msg: Int) {
            super.onRoomModeChanged(msg)
            handleLiveSystemSdkAuthRes(msg)
        }


        override fun onRemoteStreamStateChanged(isOn: Boolean, code: Int) {
            super.onRemoteStreamStateChanged(isOn, code)
            Logger.info(TAG, "onBizAuthResult : $isOn,  $code")
        }

        override fun onSeiData(token: ByteArray) {
            super.onSeiData(token)
            Logger.info(TAG, "onTokenWillExpire : $token")
        }
    }

    /**
     * Code 0 only resets retryCount; codes 10002, 10005 and 10007 restart the heartbeat so a fresh
     * token is sent at once; any other code is only logged.
     */
    private fun handleLiveSystemSdkAuthRes(msg: Int) {
        when (msg) {
            0 -> { //鉴权成功
                Logger.infoFormat(TAG, "handleLiveSystemSdkAuthRes auth success, msg: %s", msg)
                retryCount = 0
            }
            10002,
            10005,
            10007 -> {
                Logger.warnFormat(
                    TAG, "handleLiveSystemSdkAuthRes called with: msg: %s, will update token", msg
                )
                performHeartbeats()
            }
           else -> {
                Logger.infoFormat(TAG, "handleLiveSystemSdkAuthRes called with: msg: %s, do nothing", msg)
            }
        }
    }

    fun setTokenCallback(callBack: TokenCallback) {
        this.callBack = callBack
        performHeartbeats()
    }

    fun updateAvpTokenWithExtra(map: Map<String, Any>?) {
        Logger.infoFormat(TAG, "updateAvpTokenWithExtra: extra:%s", map)
        // A null map throws here because of the non-null assertion, before the heartbeat restarts.
        this.extraParams.putAll(map!!)
        performHeartbeats()
    }

    fun removeAndUpdateAvpTokenExtra(extra: Map<String, Any>) {
        Logger.infoFormat(TAG, "removeAndUpdateAvpTokenExtra: extra:%s", extra)
        extra.keys.forEach { this.extraParams.remove(it) }
        performHeartbeats()
    }

    private fun updateAvpTokenInner() {
        val tokenStr = callBack?.getAuthToken()
        this.authToken = tokenStr
        if (authToken == null) {
            Logger.warn(TAG, "updateAvpTokenInner authToken == null")
        }

        // Builds, for example, {"base":{"auth":"t","uid":42},"level":3}; extras sit beside base at
        // the top level, and a null auth becomes JSON null.
        val avpToken = JsonObject()
        val base = JsonObject()
        avpToken.add("base", base)
        base.addProperty("auth", authToken)
        base.addProperty("uid", uid)
        if (extraParams.isNotEmpty()) {
            extraParams.forEach {
                val key = it.key
                val value = it.value
                // A value that SafeParser maps to an int other than -1 is written as a number;
                // anything else, including a real -1, is written as a string via toString.
                val valueInt = SafeParser.parseIntSafely(value, -1)
                if (valueInt != -1) {
                    avpToken.addProperty(key, valueInt)
                } else {
                    avpToken.addProperty(key, value.toString())
                }
            }
        }

        tokenJson = avpToken.toString()

        // Skipped when getEngine returns null, in which case null is logged; tokenJson has already
        // been set either way.
        val updateTokenValue = ThunderManager.getInstance().getEngine()?.updateToken(
            avpToken.toString().toByteArray(Charsets.UTF_8)
        )
        Logger.info(
            TAG, "updateAvpTokenInner, updateTokenValue : $updateTokenValue ; " +
                "retryCount: $retryCount"
        )
    }

    interface TokenCallback {
        fun getAuthToken(): String?
    }

    companion object {
        private const val TAG = "AvpTokenManager"
        private const val MAX_RETRY_COUNT = 5
        private const val HEARTBEAT_INTERVAL_MS = 1800000L
    }
}
