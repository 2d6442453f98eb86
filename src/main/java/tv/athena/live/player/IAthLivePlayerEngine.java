package tv.athena.live.player;

import android.content.Context;
import android.os.Looper;

import java.util.HashMap;

import tv.athena.live.streamaudience.DecodeCapabilityProbe;

/**
 * The CDN (VOD) player engine, an Axis service: set up once, then makes a player per stream. The
 * audience side reads the version and the hardware decode support as properties.
 */
public interface IAthLivePlayerEngine {
    void initialize(Context context, String appId, long sceneId, int logLevel, String cacheDirectory, Looper looper,
                    DecodeCapabilityProbe probe);

    void setLogCallback(LogCallback callback);

    void deInitialize();

    PlayerHandle createPlayer(String uuid);

    void destroyPlayer(PlayerHandle player, String uuid);

    void setVodConfigs(HashMap<String, String> configs);

    void setHiidoReportUrl(String url);

    Context getApplicationContext();

    String getVersion();

    boolean isSupportH264HwDecode();

    boolean isSupportH265HwDecode();

    void startPlayerEngine(String uid);

    void stopPlayerEngine();

    void startDownloadMedia(String url, boolean isSupportQuic);

    void stopDownloadMedia();
}
