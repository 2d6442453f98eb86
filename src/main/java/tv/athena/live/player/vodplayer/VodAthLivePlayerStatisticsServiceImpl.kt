/*
 * Collects playback statistics per player id and turns them into two kinds of report queries: a
 * single first-access report and repeated download reports. Callers register an
 * AthLivePlayerStatistics record with addATHLivePlayerStatistics and then fill it in through the
 * setters. Every setter and report quietly returns when no record is registered for the id. After
 * init registers the SDK statistics callback, callback type 1 triggers the first-access report and
 * type 2 a loop report. Each report is assembled inside a runnable given to
 * StatisticsReport.postRunnable and sent with reportContextNow. leave drops the record once it has
 * a first-access report, or forces one with error code -2 after five seconds.
 */
package tv.athena.live.player.vodplayer

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.yy.transvod.preference.OnPlayerStatistics
import com.yy.transvod.preference.Preference
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import tv.athena.core.axis.AxisCenter
import tv.athena.live.player.IAthLivePlayerEngine
import tv.athena.live.player.IAthLivePlayerStatisticsService
import tv.athena.live.player.bean.AthLivePlayerStatistics
import tv.athena.live.player.bean.PlayerStatisticsInfo
import tv.athena.live.player.statistics.StatisticsReport
import tv.athena.live.player.statistics.hiido.HiidoActContent
import tv.athena.live.player.statistics.hiido.fpflow.HiidoAppInfoContent
import tv.athena.live.player.statistics.hiido.fpflow.HiidoChpsContent
import tv.athena.live.player.statistics.hiido.fpflow.HiidoStatsContent
import tv.athena.live.player.statistics.hiido.regularly.RegularlyEngineEvent
import tv.athena.live.player.statistics.hiido.regularly.RegularlyEvent
import tv.athena.live.player.statistics.hiido.regularly.RegularlyStatisticsEvent
import tv.athena.live.player.statistics.util.StatisticsLogger
import tv.athena.live.player.vodplayer.utils.ContextUtil
import tv.athena.live.player.vodplayer.utils.DeviceInfo
import tv.athena.live.player.vodplayer.utils.GslbUtils
import tv.athena.live.player.vodplayer.utils.SystemUtil
import tv.athena.live.player.vodplayer.utils.UUidUtil

class VodAthLivePlayerStatisticsServiceImpl : IAthLivePlayerStatisticsService {
    /**
     * Maps each player id to its statistics record. A record stays here from
     * addATHLivePlayerStatistics until removePlayerUid. The map is read by callers, by the
     * statistics callback and by the main-looper runnable in leave.
     */
    private var mPlayserStatisticsMap = ConcurrentHashMap<Int, AthLivePlayerStatistics>()
    /**
     * A handler on the main looper, used only to delay the forced first-access report in leave.
     */
    private var mHandler: Handler? = Handler(Looper.getMainLooper())

    override fun setSceneId(playerId: Int, sceneId: Long) {
        StatisticsLogger.logInfo(TAG, "setSceneId $playerId $sceneId")
        val playerStatistics = mPlayserStatisticsMap[playerId] ?: run {
            StatisticsLogger.logInfo(TAG, "setSceneId playerStatistics == null")
            return
        }
        // Stores the scene narrowed to Int. Nothing is stored when playerStatisticsInfo is null.
        playerStatistics.playerStatisticsInfo?.scene = sceneId.toInt()
    }

    override fun setPlayerUrl(playerId: Int, url: String) {
        StatisticsLogger.logInfo(TAG, "setIsSupportQuic $playerId $url")
        val playerStatistics = mPlayserStatisticsMap[playerId] ?: run {
            StatisticsLogger.logInfo(TAG, "setPlayerUrl playerStatistics == null $playerId")
            return
        }
        playerStatistics.url = url
        // Every call replaces the uuid, even when the url is the same, so reports from this point
        // carry a new uuid together with the new url.
        val uuid = UUidUtil.getUUID32()
        playerStatistics.uuid = uuid
    }

    override fun setIsSupportQuic(playerId: Int, isSupportQuic: Boolean) {
        StatisticsLogger.logInfo(TAG, "setIsSupportQuic $playerId $isSupportQuic")
        val playerStatistics = mPlayserStatisticsMap[playerId] ?: run {
            StatisticsLogger.logInfo(TAG, "setIsSupportQuic playerStatistics == null")
            return
        }
        playerStatistics.isSupportQuic = isSupportQuic
    }

    override fun setGslbTime(playerId: Int, gslbTime: Int) {
        StatisticsLogger.logInfo(TAG, "setSceneId $playerId $gslbTime")
        val playerStatistics = mPlayserStatisticsMap[playerId] ?: run {
            StatisticsLogger.logInfo(TAG, "setGslbTime playerStatistics == null")
            return
        }
        // The time is keyed by the url that is current at this moment, so setPlayerUrl has to be
        // called first. The first-access report looks the time up by that same url and sends -1
        // when there is no entry.
        playerStatistics?.gslbTimes?.put(playerStatistics.url, gslbTime)
    }

    override fun addAnchorUid(playerId: Int, uid: String?) {
        StatisticsLogger.logInfo(TAG, "setSceneId $playerId $uid")
        val playerStatistics = mPlayserStatisticsMap[playerId] ?: run {
            StatisticsLogger.logInfo(TAG, "setGslbTime playerStatistics == null")
            return
        }

        // Builds a comma-separated list by appending ",uid" for each uid not yet found in the
        // buffer. A null uid or a null buffer adds nothing. The loop report strips the leading
        // comma.
        uid?.apply {
            if (playerStatistics.mAnchorUid?.contains(this) != true) {
                playerStatistics.mAnchorUid?.append(",")
                playerStatistics.mAnchorUid?.append(uid)
            }
        }
    }

    override fun getATHLivePlayerStatistics(playerId: Int): AthLivePlayerStatistics? {
        return mPlayserStatisticsMap[playerId]
    }

    override fun leave(playerId: Int) {
        StatisticsLogger.logInfo(TAG, "leave $playerId")
        val playerStatistics = mPlayserStatisticsMap[playerId] ?: run {
            StatisticsLogger.logInfo(TAG, "leave playerStatistics == null")
            return
        }
        // A record that already has its first-access report is removed at once.
        if (playerStatistics.firstAccessed) {
            removePlayerUid(playerId)
        } else {
            // Gives the player five seconds to produce its own first access. If it has not, the
            // runnable reports first access with error -2 and then removes the record. Removal
            // works because doLiveingFirstAccess sets firstAccessed before it returns.
            mHandler?.postDelayed({
                // Identity check: if the id was registered again with a new record in the
                // meantime, the newer record is left alone.
                if (mPlayserStatisticsMap[playerId] === playerStatistics) {
                    doLiveingFirstAccess(playerId, -2, "")
                    removePlayerUid(playerId)
                }
            } , 5000L)
        }

    }

    private fun removePlayerUid(playerId: Int) {
        StatisticsLogger.logInfo(TAG, "removePlayerUid $playerId")
        val playerStatistics = mPlayserStatisticsMap[playerId] ?: run {
            StatisticsLogger.logInfo(TAG, "removePlayerUid playerStatistics == null")
            return
        }
        // Removes the record only after a first-access report has been issued. Any other record is
        // kept.
        if (playerStatistics.firstAccessed) {
            StatisticsLogger.logInfo(TAG, "leave ${playerStatistics.firstAccessed}")
            mPlayserStatisticsMap.remove(playerId)
        }
    }

    override fun setPlayerStatisticsInfo(
        playerId: Int,
        playerStatisticsInfo: PlayerStatisticsInfo
    ) {
        val playerStatistics = mPlayserStatisticsMap[playerId] ?: run {
            StatisticsLogger.logInfo(TAG, "doLiveingFirstAccess playerStatistics == null")
            return
        }
        // Replaces the whole info object. Report fields read from it fall back to -1 or "-1" while
        // it is null.
        playerStatistics.playerStatisticsInfo = playerStatisticsInfo
    }

    override fun init() {
        /**
         * 注册callback回调
         */
        StatisticsLogger.logInfo(TAG, "init()")
        // The callback uses taskId directly as the player id. Type 1 gives a first-access report
        // with error 0, type 2 gives a loop report, and other types are ignored.
        Preference.setStatisticsCallback(object : OnPlayerStatistics {
            override fun onStatistics(taskId: Int, type: Int, text: String?) {
                StatisticsLogger.logInfo(TAG, "onStatistics taskId=$taskId,type = $type,text = $text")
                if (type == 1) {
                    doLiveingFirstAccess(taskId, 0, text)
                }
                if (type == 2) {
                    doLivingLoop(taskId, text)
                }
            }
        })
    }

    override fun addATHLivePlayerStatistics(
        playerId: Int,
        playerStatistics: AthLivePlayerStatistics
    ) {
        // Replaces any earlier record for the same id. A delayed leave pending for the old record
        // then does nothing, because of its identity check.
        mPlayserStatisticsMap[playerId] = playerStatistics
    }

    override fun doLiveingFirstAccess(playerId: Int, errorCode: Int, text: String?) {
        val playerStatistics = mPlayserStatisticsMap[playerId] ?: run {
            StatisticsLogger.logInfo(TAG, "doLiveingFirstAccess playerStatistics == null")
            return
        }

        // Allows at most one first-access report per record. The flag is set synchronously, before
        // the runnable runs, so a later call from the callback or from leave returns here.
        if (playerStatistics.firstAccessed) {
            StatisticsLogger.logInfo(
                TAG,
                "doLiveingFirstAccess ${playerStatistics.firstAccessed}"
            )
            return
        }
        playerStatistics.firstAccessed = true
        // The runnable captures the record itself, so it still reports even if the record is
        // removed from the map before the runnable runs.
        StatisticsReport.instance.postRunnable(Runnable {
            val content = HiidoActContent.Builder()
                .act("lpfplayerfirstaccess")
                .build()

            val hiidoInfo = HiidoAppInfoContent.Builder()
                .hiidoContent(content)
                .appId(SharedPlayerState.deviceId.toLong())
                .scene(playerStatistics.playerStatisticsInfo?.scene ?: -1)
                .euid(playerStatistics.playerStatisticsInfo?.euid ?: "-1")
                .url(playerStatistics.url)
                .uuid(playerStatistics.uuid)
                .hdid(playerStatistics.playerStatisticsInfo?.hdid ?: "-1")
                .cln(playerStatistics.playerStatisticsInfo?.cln ?: "-1")
                .appInfo(playerStatistics.playerStatisticsInfo?.appinfo ?: "-1")
                .ver("10.12.247.52.jolive")
                .info(DeviceInfo.getPhoneInfo())
                .ctype(2)
                .pkg(playerStatistics.playerStatisticsInfo?.pkg ?: "-1")
                .build()

            // Milliseconds since startTime; for example, a startTime of 1000 and a current time of
            // 3500 give 2500. A negative result is clamped to 1.
            var costTime = (System.currentTimeMillis() - playerStatistics.startTime).toInt()
            if (costTime < 0) {// 异常的情况
                costTime = 1
            }

            // The context may be null if AxisCenter returns no engine; it is passed on as is.
            val athLivePlayerEngine =
                AxisCenter.getService(IAthLivePlayerEngine::class.java)
            // Each builder wraps the one before it through hiidoContent, so only the outermost
            // chps needs to be serialised.
            val statsContent = HiidoStatsContent.Builder()
                .networkType(ContextUtil.getNetworkType(athLivePlayerEngine?.getApplicationContext()))
                .sdkStatus(costTime)
                .errorCode(errorCode)
                .hiidoContent(hiidoInfo)
                .build()

            // Set to 1 when GslbUtils has been initialized and 0 otherwise.
            val cugi = if (GslbUtils.isInitialized()) 1 else 0
            val chps = HiidoChpsContent.Builder()
                .hiidoContent(statsContent)
                .cugi(cugi)
                .chps(playerStatistics.gslbTimes?.get(playerStatistics.url)?: -1)
                .contentOnly(playerStatistics.isSupportQuic)
                .build()
            // Turns the SDK text into encoded "&key=value" pairs. Null or empty text adds nothing.
            val urlEncoderPlayerStatis = urlEncodePlayerStatis(text) ?: ""
            StatisticsLogger.logDebug(
                TAG,
                "doLiveingFirstAccess urlEncoderPlayerStatis = $urlEncoderPlayerStatis"
            )
            // The encoded pairs are appended directly after the query string, relying on their own
            // leading '&'.
            val result: String = chps.toQueryString() + urlEncoderPlayerStatis
            StatisticsLogger.logDebug(TAG, "doLiveingFirstAccess result = $result")
            StatisticsReport.instance.reportContextNow(result)
        })

    }

    /**
     * There is no once-only flag here, so every type-2 callback produces one download report.
     */
    private fun doLivingLoop(playerId: Int, text: String?) {

        val playerStatistics = mPlayserStatisticsMap[playerId] ?: run {
            StatisticsLogger.logInfo(TAG, "doLiveingFirstAccess playerStatistics == null")
            return
        }
        StatisticsReport.instance.postRunnable(Runnable {
            if (text != null) {
                StatisticsLogger.logDebug(TAG, "doLivingLoop playerStatis = $text")
            }

            val content = HiidoActContent.Builder()
                .act("lpfplayerdownload")
                .build()

            val hiidoInfo = HiidoAppInfoContent.Builder()
                .hiidoContent(content)
                .appId(SharedPlayerState.deviceId.toLong())
                .scene(playerStatistics.playerStatisticsInfo?.scene ?: -1)
                .euid(playerStatistics.playerStatisticsInfo?.euid ?: "-1")
                .url(playerStatistics.url)
                .cln(playerStatistics.playerStatisticsInfo?.cln ?: "-1")
                .appInfo(playerStatistics.playerStatisticsInfo?.appinfo ?: "-1")
                .uuid(playerStatistics.uuid)
                .hdid(playerStatistics.playerStatisticsInfo?.hdid ?: "-1")
                .ver("10.12.247.52.jolive")
                .info(DeviceInfo.getPhoneInfo())
                .ctype(2)
                .pkg(playerStatistics.playerStatisticsInfo?.pkg ?: "-1")
                .build()
            var anchorUids = playerStatistics.mAnchorUid?.toString()
            // Strips the leading comma that addAnchorUid places before the first uid; for example,
            // ",11,22" becomes "11,22".
            if (!TextUtils.isEmpty(anchorUids) && anchorUids?.startsWith(",") == true) {
                anchorUids = anchorUids?.substring(1)
            }
            val sumPlayer = RegularlyEvent.Builder()
                .content(hiidoInfo)
                .os(SystemUtil.getOs())
                .anchorUids(anchorUids)
                .build()

            // totalTime counts from startTime. On the first loop report intervalTime equals
            // totalTime; on later reports it is the time since the previous loop report, and
            // lastTime of 0 means no report yet. For example, with a start at 0 and reports at
            // 60000 and 130000, the intervals are 60000 then 70000 and the totals are 60000 then
            // 130000.
            var totalTime = (System.currentTimeMillis() - playerStatistics.startTime).toInt()
            var intervalTime = totalTime
            if (playerStatistics.lastTime == 0) {
                playerStatistics.lastTime = System.currentTimeMillis().toInt()
            } else {
                val current = System.currentTimeMillis().toInt()
                intervalTime = current - playerStatistics.lastTime
                playerStatistics.lastTime = current
            }
            val athLivePlayerEngine =
                AxisCenter.getService(IAthLivePlayerEngine::class.java)

            // The lsq value falls back to "-1" while playerStatisticsInfo is null.
            val sumInfo =
                RegularlyEngineEvent.Builder()
                    .content(sumPlayer)
                    .networkType(ContextUtil.getNetworkType(athLivePlayerEngine?.applicationContext))
                    .intervalTime(intervalTime)
                    .totalTime(totalTime)
                    .lsq(playerStatistics.playerStatisticsInfo?.lsq ?: "-1")
                    .build()
            // The array is read with width at index 0 and height at index 1.
            val screenSize = SystemUtil.getScreenSize()
            val baseDeviceInfoEventBuilder =
                RegularlyStatisticsEvent.Builder()
                    .content(sumInfo)
                    .osVersion(SystemUtil.getOsVersion())
                    .screenHeight(screenSize[1])
                    .screenWidth(screenSize[0])
                    .deviceBrand(
                        SystemUtil.getDeviceBrand(
                            AxisCenter.getService(IAthLivePlayerEngine::class.java)?.applicationContext
                        )
                    )
                    .appVersion(SystemUtil.getAppVersion(AxisCenter.getService(IAthLivePlayerEngine::class.java)?.applicationContext))
                    .totalMemory(SystemUtil.getTotalMemory().toInt())
                    .build()
            val urlEncoderPlayerStatis = urlEncodePlayerStatis(text) ?: ""
            StatisticsLogger.logDebug(
                TAG,
                "doLivingLoop urlEncoderPlayerStatis = $urlEncoderPlayerStatis"
            )
            val result: String =
                baseDeviceInfoEventBuilder.toQueryString() + urlEncoderPlayerStatis
            StatisticsLogger.logDebug(TAG, "doLivingLoop result = $result")
            StatisticsReport.instance.reportContextNow(result)

        })
    }

    /**
     * Rewrites "k=v&k=v" text as "&k=encoded-v" pairs, encoding only the value as UTF-8 form data.
     * Pieces that are empty or do not split into exactly two parts are dropped. For example, "a=1
     * 2&b&c=x=y" gives "&a=1+2". Null or empty text is returned unchanged.
     */
    fun urlEncodePlayerStatis(text: String?): String? {
        StatisticsLogger.logDebug(TAG, "urlEncodePlayerStatis playerStatis =$text")
        if (TextUtils.isEmpty(text)) {
            return text
        }
        val sBuilder = StringBuilder()
        val sInfos = text?.split("&")
        if (sInfos?.isEmpty() == true) {
            return text
        } else {
            for (s in sInfos!!) {
                if (!TextUtils.isEmpty(s)) {
                    val params = s.split("=")
                    if (params.size == 2) {
                        sBuilder.append("&")
                        sBuilder.append(params[0])
                        sBuilder.append("=")
                        sBuilder.append(
                            URLEncoder.encode(
                                params[1],
                                "UTF-8"
                            )
                        )
                    }
                }
            }
            // The result is an empty string when no pair survived.
            return sBuilder.toString()
        }
    }

    companion object {
        private const val TAG = "VodAthLivePlayerStatisticsServiceImpl"
    }
}
