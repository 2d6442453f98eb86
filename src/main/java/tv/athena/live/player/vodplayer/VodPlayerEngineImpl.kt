/*
 * Implements the engine interface on top of the transvod player. It stores the context and cache
 * directory, shares app id and session start through SharedPlayerState, and prepares DNS,
 * statistics and a MediaDownloader. initialize must come first: createPlayer passes the stored
 * context and cache directory to the factory, and downloads need the downloader it builds. Player
 * lifetime is handed to AthLiveMediaPlayerFactory by uuid. startDownloadMedia and
 * stopDownloadMedia manage at most one active DataSource at a time.
 */
package tv.athena.live.player.vodplayer

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import com.yy.transvod.downloader.MediaDownloader
import com.yy.transvod.downloader.MediaDownloaderOptions
import com.yy.transvod.player.DataSource
import com.yy.transvod.player.VodPlayer
import tv.athena.core.axis.AxisCenter
import tv.athena.live.player.IAthLivePlayerEngine
import tv.athena.live.player.IAthLivePlayerStatisticsService
import tv.athena.live.player.LogCallback
import tv.athena.live.player.PlayerHandle
import tv.athena.live.player.statistics.util.HiidoReporter
import tv.athena.live.streamaudience.DecodeCapabilityProbe
import tv.athena.live.player.vodplayer.utils.Logger
import tv.athena.live.player.vodplayer.utils.PlayerHolder

/**
 * 类说明：引擎对外接口，创建基本类。
 */
class VodPlayerEngineImpl : IAthLivePlayerEngine {

    companion object {
        private const val TAG = "VodPlayerEngineImpl"
    }

    /**
     * Null until initialize runs. Until then, createPlayer passes a null context to the factory.
     */
    private var mContext: Context? = null
    private var mCacheDirectory: String? = null
    private var mMediaDownloader: MediaDownloader? = null
    /**
     * The single download in progress, or null. Replaced by each startDownloadMedia call and
     * cleared by stopDownloadMedia.
     */
    private var mDataSource: DataSource? = null

    override fun initialize(
            context: Context,
            appId: String,
            sessionStartTime: Long,
            flags: Int,
            cacheDirectory: String?,
            mainLooper: Looper?,
            playerConfig: DecodeCapabilityProbe?
    ) {
        mContext = context
        // Clearing this in deInitialize makes later players use the factory's decode defaults.
        PlayerHolder.player = playerConfig
        mCacheDirectory = cacheDirectory
        // The appId parameter is stored in the deviceId field as given.
        SharedPlayerState.deviceId = appId
        SharedPlayerState.sessionStartTime = sessionStartTime
        VodPlayerPreference.initVodPlayerDns()
        AxisCenter.getService(IAthLivePlayerStatisticsService::class.java)?.init()
        // Must stay after the assignments above, because the downloader reads mContext and
        // mCacheDirectory while it is built.
        initMediaDownloader()
    }

    private fun initMediaDownloader() {
        val mediaDownloaderOptions = MediaDownloaderOptions()
        mediaDownloaderOptions.mApplicationContext = getApplicationContext()
        // Uses the same fallback rule and path as the factory's player cache.
        mediaDownloaderOptions.mCacheDir = if (TextUtils.isEmpty(mCacheDirectory)) "/sdcard/yy_video/" else mCacheDirectory
        mMediaDownloader = MediaDownloader(mediaDownloaderOptions)
    }

    override fun setLogCallback(callback: LogCallback?) {
        Logger.setLogCallback(callback)
    }

    /**
     * Only the shared DecodeCapabilityProbe is cleared. Players created after this fall back to the factory
     * defaults: H.264 hardware decode on, H.265 off.
     */
    override fun deInitialize() {
        PlayerHolder.player = null
    }

    override fun createPlayer(uuid: String): PlayerHandle {
        Logger.info(TAG, "createPlayer ---------- $mContext")
        return AthLiveMediaPlayerFactory.instance.createMediaPlayer(mContext, mCacheDirectory, uuid)
    }

    /**
     * Only the uuid is used to find and release the player.
     */
    override fun destroyPlayer(player: PlayerHandle, uuid: String) {
        AthLiveMediaPlayerFactory.instance.releasePlayer(uuid)
    }

    override fun setVodConfigs(configs: HashMap<String, String>?) {
        VodPlayerPreference.setMediaConfig(configs)
    }

    override fun setHiidoReportUrl(url: String) {
        HiidoReporter.setReportUrl(url)
    }

    /**
     * Returns exactly the Context given to initialize, or null before that call.
     */
    override fun getApplicationContext(): Context? = mContext

    override fun getVersion(): String {
        return VodPlayer.getVersion()
    }

    override fun isSupportH264HwDecode(): Boolean {
        return VodPlayer.isSupportH264HwDecode()
    }

    override fun isSupportH265HwDecode(): Boolean {
        return VodPlayer.isSupportH265HwDecode()
    }

    override fun startPlayerEngine(uid: String) {

    }

    override fun stopPlayerEngine() {

    }

    /**
     * A new call stops any earlier download first, so only one DataSource is ever live.
     */
    override fun startDownloadMedia(url: String, isSupportQuic: Boolean) {
        Logger.info(TAG, "startDownloadMedia url = $url ,isSupportQuic = $isSupportQuic")
        if (mDataSource != null) {
            stopDownloadMedia()
        }
        // Supporting QUIC maps to level 100, and not supporting it maps to 0.
        val quicLevel = if (isSupportQuic) 100 else 0
        mDataSource = DataSource(url, quicLevel, 2, 2, true)
        // If initialize has not run, the downloader is null and nothing starts, but mDataSource is
        // still recorded.
        mMediaDownloader?.startDownloadMedia(mDataSource)
    }

    /**
     * Does nothing when no download was started.
     */
    override fun stopDownloadMedia() {
        if (mDataSource != null) {
            Logger.info(TAG, "stopDownloadMedia")
            mMediaDownloader?.stopDownloadMedia(mDataSource)
            mDataSource = null
        }
    }

}
