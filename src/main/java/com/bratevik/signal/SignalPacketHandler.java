package com.bratevik.signal;

import com.yy.hiidostatis.api.atb;
import com.bratevik.base.TaskExecutor;
import com.bratevik.service.ServiceUriManager;
import com.bratevik.util.SdkLog;
import com.bratevik.protocol.SignalMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SignalPacketHandler {
    static final int SIGNAL_APP_ID = 50108;

    private SignalReporter reporter;

    public SignalPacketHandler(SignalReporter reporter) {
        this.reporter = reporter;
    }

    public void dispatch(int type, byte[] packet) {
        switch (type) {
            case 1:
                handleLoginAck(packet);
                break;
            case 2:
                handleSdkLog(packet);
                break;
            case 3:
                handleBoundFrame(3, type, packet);
                break;
            case 4:
                handleUriUpdate(packet);
                break;
            case 5:
                handleUrlReport(packet);
                break;
            case 6:
                handleConfig(packet);
                break;
            case 10:
                reportBroadcastStats(packet);
                break;
            case 11:
                reportLogin(packet);
                break;
            case 12:
                reportPing(packet);
                break;
        }
    }

    public void handleLoginAck(byte[] packet) {
        SignalMessages.LoginAckMessage loginAckMessage = new SignalMessages.LoginAckMessage();
        loginAckMessage.unmarshallLoginAck(packet);
        reporter.notifyListeners(loginAckMessage);
    }

    public void handleSdkLog(byte[] packet) {
        SignalMessages.SdkLogMessage sdkLogMessage = new SignalMessages.SdkLogMessage();
        sdkLogMessage.unmarshall(packet);
        SdkLog.info("YYSDK", sdkLogMessage.message);
    }

    public void handleBoundFrame(int channel, int type, byte[] payload) {
        SignalMessages.BoundFrameMessage boundFrameMessage = new SignalMessages.BoundFrameMessage();
        boundFrameMessage.unmarshallBoundFrame(payload);
        reporter.notifyListeners(boundFrameMessage);
    }

    public void handleUriUpdate(byte[] packet) {
        SignalMessages.UriUpdateMessage uriUpdateMessage = new SignalMessages.UriUpdateMessage();
        uriUpdateMessage.unmarshall(packet);
        ServiceUriManager.getInstance().updateUris(uriUpdateMessage.uris);
        reporter.notifyListeners(uriUpdateMessage);
    }

    public void handleConfig(byte[] packet) {
        SignalMessages.ConfigMessage configMessage = new SignalMessages.ConfigMessage();
        configMessage.unmarshall(packet);
        reporter.notifyListeners(configMessage);
    }

    public static void fetchUrlAsync(final String url) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream isStream = null;
                try {
                    URL hostUrl = new URL(url);
                    connection = (HttpURLConnection) hostUrl.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // Only the request matters; the response body is not read
                    isStream = connection.getInputStream();
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkLog.info("YYSDK", "get http data fail, ex:" + e.getLocalizedMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (isStream != null) {
                        try {
                            isStream.close();
                        } catch (IOException e) {
                            SdkLog.error("YYSDK", "get httpdata Close OutputStream error:%s", e.toString());
                        }
                    }
                }
            }
        });
    }

    public static void postUrlAsync(final String url, final String data) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                OutputStream os = null;
                try {
                    URL hostUrl = new URL(new String(url));
                    httpURLConnection = (HttpURLConnection) hostUrl.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setReadTimeout(5000);
                    httpURLConnection.setDoOutput(true);
                    os = httpURLConnection.getOutputStream();
                    os.write(data.getBytes());
                    os.flush();

                    int rescode = httpURLConnection.getResponseCode();

                    if (rescode != HttpURLConnection.HTTP_OK) {
                        SdkLog.info("YYSDK", "fail to post http data, rescode=" + rescode);
                    } else {
                        SdkLog.info("YYSDK", "post http data success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkLog.info("YYSDK", "post http data fail, ex:" + e.getLocalizedMessage());
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            SdkLog.error("YYSDK", "post httpdata Close OutputStream error:%s", e.toString());
                        }
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        });
    }

    public void handleUrlReport(byte[] packet) {
        SignalMessages.UrlReportMessage urlReportMessage = new SignalMessages.UrlReportMessage();
        urlReportMessage.unmarshall(packet);

        String url = new String(urlReportMessage.url) + "?" + new String(urlReportMessage.query);
        url = url.replaceAll("\u0000", "0");

        if (!urlReportMessage.isPost) {
            fetchUrlAsync(url);
        } else {
            String postValues = new String(urlReportMessage.postData);
            postValues = postValues.replaceAll("\u0000", "0");
            postUrlAsync(url, postValues);
        }
    }

    private void reportLogin(byte[] packet) {
        SignalMessages.LoginReportMessage loginReportMessage = new SignalMessages.LoginReportMessage();
        loginReportMessage.unmarshall(packet);

        atb params = new atb();
        params.jdk("c1", loginReportMessage.resultCode);
        params.jdp("appname", loginReportMessage.appName);
        params.jdk("pf", 2);
        params.jdk("si", loginReportMessage.si);
        params.jdk("sts", loginReportMessage.sts);
        params.jdp("uuid", reporter.core.getHiidoUid());

        if (loginReportMessage.resultCode == 0) {
            params.jdk("rtt", loginReportMessage.rtt);
            reporter.core.getStatReporter().ihj("ystapfsucc", params, false, true);
        } else {
            reporter.core.getStatReporter().ihj("ystapffail", params, false, true);
        }

        String countKey = loginReportMessage.appName + "|" + "apLogin";
        String countValue = String.valueOf(loginReportMessage.resultCode);

        reporter.getReporter().reportReturnCode(SIGNAL_APP_ID, countKey, loginReportMessage.rtt, countValue);
    }

    private void reportPing(byte[] packet) {
        SignalMessages.PingReportMessage pingReportMessage = new SignalMessages.PingReportMessage();
        pingReportMessage.unmarshall(packet);

        atb params = new atb();
        params.jdp("uuid", reporter.core.getHiidoUid());
        params.jdp("myip", pingReportMessage.myIp);
        params.jdp("appname", pingReportMessage.appName);
        params.jdk("pf", 2);
        params.jdp("apip", pingReportMessage.apIp);
        params.jdk("si", pingReportMessage.si);
        params.jdl("uid", pingReportMessage.uid);

        if (pingReportMessage.rttList != null) {
            for (int i = 0; i < pingReportMessage.rttList.length; i++) {
                params.jdl("r" + (i + 1), pingReportMessage.rttList[i]);
            }
            reporter.core.getStatReporter().ihj("ystapdelay", params, false, true);

            String countKey = pingReportMessage.appName + "|" + "ping";
            String countValue = "0";

            reporter.getReporter().reportReturnCode(SIGNAL_APP_ID, countKey, pingReportMessage.rtt, countValue);
        }
    }

    private void reportBroadcastStats(byte[] packet) {
        SignalMessages.BroadcastStatsMessage broadcastStatsMessage = new SignalMessages.BroadcastStatsMessage();
        broadcastStatsMessage.unmarshall(packet);
        int missCount;
        int disorderCount;
        int boradcastCrcErrorCount;
        int boradcastCrcSuccCount;
        int crcErrorCount;
        int crcSuccCount;
        long uid;
        String serviceAp;
        missCount = broadcastStatsMessage.missCount;
        disorderCount = broadcastStatsMessage.disorderCount;
        boradcastCrcErrorCount = broadcastStatsMessage.broadcastCrcErrorCount;
        boradcastCrcSuccCount = broadcastStatsMessage.broadcastCrcSuccCount;
        crcErrorCount = broadcastStatsMessage.crcErrorCount;
        crcSuccCount = broadcastStatsMessage.crcSuccCount;
        uid = broadcastStatsMessage.uid;
        serviceAp = broadcastStatsMessage.serviceAp;
        String appKey = new String(reporter.core.getAppName());
        String version = new String(reporter.core.getAppVersion());
        atb mLthPulllogpramsBoradcast = new atb();
        atb mLthPulllogprams = new atb();
        atb upDownPrams = new atb();
        if (missCount != 0) {
            reporter.getReporter().reportCount(SIGNAL_APP_ID, "boradcast_uri", "boradcastMissCount", missCount);
            mLthPulllogpramsBoradcast.jdk("missCount", missCount);
            SdkLog.info("YYSDK", "onHiidoReport missCount=" + missCount);
        }
        if (disorderCount != 0) {
            reporter.getReporter().reportCount(SIGNAL_APP_ID, "boradcast_uri", "boradcastDisorderCount", disorderCount);
            mLthPulllogpramsBoradcast.jdk("disorderCount", disorderCount);
            SdkLog.info("YYSDK", "onHiidoReport disorderCount=" + disorderCount);
        }
        if (boradcastCrcErrorCount != 0) {
            reporter.getReporter().reportCount(SIGNAL_APP_ID, "boradcast_uri", "boradcastCrcErrorCount", boradcastCrcErrorCount);
            mLthPulllogpramsBoradcast.jdk("crcErrorCount", boradcastCrcErrorCount);
            SdkLog.info("YYSDK", "onHiidoReport boradcastCrcErrorCount=" + boradcastCrcErrorCount);
        }
        if (boradcastCrcSuccCount != 0) {
            reporter.getReporter().reportCount(SIGNAL_APP_ID, "boradcast_uri", "boradcastCrcSuccCount", boradcastCrcSuccCount);
            mLthPulllogpramsBoradcast.jdk("crcSuccCount", boradcastCrcSuccCount);
            SdkLog.info("YYSDK", "onHiidoReport boradcastCrcSuccCount=" + boradcastCrcSuccCount);
        }
        if (crcErrorCount != 0) {
            reporter.getReporter().reportCount(SIGNAL_APP_ID, "upAndDown_uri", "crcErrorCount", crcErrorCount);
            upDownPrams.jdk("errorCount", crcErrorCount);
            SdkLog.info("YYSDK", "onHiidoReport crcErrorCount=" + crcErrorCount);
        }
        if (crcSuccCount != 0) {
            reporter.getReporter().reportCount(SIGNAL_APP_ID, "upAndDown_uri", "crcSuccCount", crcSuccCount);
            upDownPrams.jdk("succCount", crcSuccCount);
            SdkLog.info("YYSDK", "onHiidoReport crcSuccCount=" + crcSuccCount);
        }

        if (!mLthPulllogpramsBoradcast.jds()) {
            mLthPulllogpramsBoradcast.jdp("appkey", appKey);
            mLthPulllogpramsBoradcast.jdp("version", version);
            mLthPulllogpramsBoradcast.jdk("platform", 1);
            mLthPulllogpramsBoradcast.jdl("uid", uid);
            mLthPulllogpramsBoradcast.jdp("serviceAp", serviceAp);
            mLthPulllogpramsBoradcast.jdp("sdkv", reporter.core.getSdkVersion());
            reporter.core.getStatReporter().ihj("yysignalserviceboradcast", mLthPulllogpramsBoradcast, false, true);

        }
        if (!upDownPrams.jds()) {
            upDownPrams.jdp("appkey", appKey);
            upDownPrams.jdp("version", version);
            upDownPrams.jdk("platform", 1);
            upDownPrams.jdl("uid", uid);
            upDownPrams.jdp("serviceAp", serviceAp);
            upDownPrams.jdp("sdkv", reporter.core.getSdkVersion());
            reporter.core.getStatReporter().ihj("yysignalservicecrc", upDownPrams, false, true);
        }

        for (int i = 0; i < broadcastStatsMessage.uplinkStats.length; i++) {
            SignalMessages.UplinkStatMessage mLthUplinkStatMessage = broadcastStatsMessage.uplinkStats[i];

            mLthPulllogprams.jdp("uri", mLthUplinkStatMessage.uri);
            mLthPulllogprams.jdk("rtt", mLthUplinkStatMessage.rtt);
            mLthPulllogprams.jdp("appkey", appKey);
            mLthPulllogprams.jdp("version", version);
            mLthPulllogprams.jdk("platform", 1);
            mLthPulllogprams.jdl("uid", uid);
            mLthPulllogprams.jdp("serviceAp", serviceAp);
            mLthPulllogprams.jdk("serviceType", mLthUplinkStatMessage.serviceType);
            mLthPulllogprams.jdp("sdkv", reporter.core.getSdkVersion());
            // A round trip of 5000 ms or more counts as a failure
            if (mLthUplinkStatMessage.rtt >= 5000) {
                reporter.getReporter().reportReturnCode(SIGNAL_APP_ID, mLthUplinkStatMessage.uri, mLthUplinkStatMessage.rtt, "Fail");
                mLthPulllogprams.jdk("code", 1);
                SdkLog.info("YYSDK", "onHiidoReport Fail rtt=" + mLthUplinkStatMessage.rtt + ";uri=" + mLthUplinkStatMessage.uri + ";serviceType=" + mLthUplinkStatMessage.serviceType);
            } else {
                reporter.getReporter().reportReturnCode(SIGNAL_APP_ID, mLthUplinkStatMessage.uri, mLthUplinkStatMessage.rtt, "Success");
                mLthPulllogprams.jdk("code", 0);
                SdkLog.info("YYSDK", "onHiidoReport Success rtt=" + mLthUplinkStatMessage.rtt + ";uri=" + mLthUplinkStatMessage.uri + "serviceType=" + mLthUplinkStatMessage.serviceType);
            }
            reporter.core.getStatReporter().ihj("yysignalserviceupdownlinkreport", mLthPulllogprams, false, true);
        }
    }
}
