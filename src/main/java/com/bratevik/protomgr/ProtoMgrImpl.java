/*
 * Bridges an app to the native protocol SDK. An init entry point copies app identity into fields,
 * opens the LBS preferences, creates the subsystem handlers, loads the native library through
 * YYSdk and creates the shared buffer pool. It then sends debug and access-point settings through
 * the signal handler, starts AppHelper, and registers tracing and statistics. Outbound requests
 * are marshalled into a pooled PackBuffer and passed to native sendRequest, while inbound frames
 * come back through onProtoData and are routed by subsystem id. `started` gates both init and
 * requests; `initialized` becomes true only after native init succeeds, and deInit clears it.
 */
package com.bratevik.protomgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.util.Base64;
import android.util.SparseArray;

import com.dw.android.itna.DwItna;
import com.tortemex.tracer.GlobalTracer;
import com.tortemex.tracer.shared.ReporterConfig;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.atb;
import com.yy.hiidostatis.api.atd;
import com.yy.hiidostatis.defs.atg;
import com.bratevik.base.AppHelper;
import com.bratevik.base.PackBuffer;
import com.bratevik.base.SdkCallback;
import com.bratevik.base.SendRequest;
import com.bratevik.handler.SignalHandler;
import com.bratevik.jni.YYSdk;
import com.bratevik.live.LiveHandler;
import com.bratevik.media.MediaHandler;
import com.bratevik.misc.DebugConfigReader;
import com.bratevik.protocol.ILive;
import com.bratevik.protocol.IMedia;
import com.bratevik.protocol.ISignal;
import com.bratevik.protocol.ProtoInit;
import com.bratevik.protocol.ProtoReq;
import com.bratevik.signal.SignalReporter;
import com.bratevik.stat.StatHandler;
import com.bratevik.util.SdkLog;
import com.bratevik.util.StatsReporter;

import java.net.MalformedURLException;
import java.util.Locale;
import java.util.Map;

public class ProtoMgrImpl implements SdkCallback {

    private byte[] appName;
    /**
     * Static, so it is shared by all instances. Each init path sets it before initSdk, and the
     * token, app-state, tracer and statistics calls read it.
     */
    private static Context appContext;
    private byte[] appVersion;
    /**
     * Stays null until setRouteData receives a non-empty array.
     */
    private byte[] routeData = null;
    private YYSdk yySdk;

    private MediaHandler mediaHandler = null;
    private SignalHandler signalHandler = null;
    private LiveHandler liveHandler = null;
    private SignalReporter chatHandler = null;
    private StatHandler statHandler = null;

    private String hiidoUid;

    private ProtoInit.AppInfo initInfo = null;
    private byte[] nativeLibPath = null;

    /**
     * Set to true in one place only, at the end of a successful initSdk; deInit clears it.
     */
    private boolean initialized = false;
    /**
     * Set by every init entry point, even when already initialized, and cleared first thing in
     * deInit; sendRequest answers 255 while it is false.
     */
    private boolean started = false;

    private long appUid = 0L;
    /**
     * Holds 0 until initSdk succeeds and reads the port from the native layer.
     */
    private int localSockPort = 0;

    /**
     * putExtras merges into this; nothing here removes entries.
     */
    private SparseArray<byte[]> extras = new SparseArray<>();
    private boolean keepAlive = true;
    private boolean debugMode = false;

    private AppHelper appHelper = null;
    private atg statReporter = null;

    /**
     * Assigned in initSdk once `started` is set; every LBS and client-config accessor below
     * dereferences it, so one of them running before that point has no file to use.
     */
    private SharedPreferences lbsPrefs;
    private StatsReporter reporter = null;

     /**
      * initInfo is created here so fillInitInfo can write into it during any init path.
      */
     public ProtoMgrImpl() {
        initialized = false;
        initInfo = new ProtoInit.AppInfo();
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public Boolean isInit() {
        return initialized;
    }

    public atg getStatReporter() {
        return statReporter;
    }

    public String getHiidoUid() {
        return hiidoUid;
    }

    public StatsReporter getReporter() {
        return reporter;
    }

    /**
     * `started` is cleared before the initialized check, so even an uninitialized instance stops
     * accepting requests. Native deinit runs before the buffer pool is released. The handler
     * fields are cleared under the same lock getSignalHandler uses.
     */
    public void deInit() {
        started = false;

        if (!initialized) {
            SdkLog.info("YYSDK", "deInit error, ProtoSDKMgrImpl is not initialized!!");
            return;
        }

        initialized = false;
        YYSdk.DeInitSDK();
        SdkHolder.releaseSdk();

        if (appHelper != null) {
            appHelper.stop();
        }

        synchronized (this) {
            SdkLog.info("YYSDK", "ProtoMgrImpl jni deInit");
            signalHandler = null;
            mediaHandler = null;
            chatHandler = null;
            liveHandler = null;
            yySdk = null;
            appHelper = null;
        }
        SdkLog.info("YYSDK", "protoMgrImp deinit success");
    }


    /**
     * Returns false for every mode.
     */
    public Boolean isSupported(int mode) {
        return false;
    }

    public ISignal getSignalHandler() {
        // Holds the same monitor deInit uses to clear handlers, so create-or-return cannot
        // interleave with that clearing.
        synchronized (this) {
            if (signalHandler == null) {
                signalHandler = new SignalHandler(this);
            }

            return signalHandler;
        }

    }

    public IMedia getMediaHandler() {
        // Created lazily on first call; later calls return the same instance until deInit clears
        // the field.
        if (mediaHandler == null) {
            mediaHandler = new MediaHandler(this);
        }
        return mediaHandler;
    }

    public SignalReporter getChatHandler() {
        if (chatHandler == null) {
            chatHandler = new SignalReporter(this);
        }
        return chatHandler;
    }

    public StatHandler getStatHandler() {
        if (statHandler == null) {
            statHandler = new StatHandler(this);
        }
        return statHandler;
    }

    public ILive getLiveHandler() {
        if (liveHandler == null) {
            liveHandler = new LiveHandler(this);
        }
        return liveHandler;
    }


    @Override
    public byte[] getItnaToken(byte[] key, int timestamp) {
        // Needs an init path to have set appContext and appName; the name bytes are decoded with
        // the platform default charset.
        return DwItna.cbo(appContext, key, new String(appName), timestamp);
    }

    @Override
    public int getAppState() {
        return AppHelper.getState(appContext);
    }

    @Override
    public void refreshAppState() {
        AppHelper.refresh(appContext);
    }

    @Override
    public void saveLbsIp(int appId, byte[] ipArray) {
        // The key is the decimal app id, so appId 12 is stored under "12". The value is Base64
        // text. Pre-Gingerbread devices use the synchronous commit, and newer ones use apply.
        String key = appId + "";
        String value = Base64.encodeToString(ipArray, Base64.DEFAULT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            SdkLog.info("YYSDK","build version " + Build.VERSION.SDK_INT + " apply");
            lbsPrefs.edit().putString(key, value).apply();
        } else {
            SdkLog.info("YYSDK","build version " + Build.VERSION.SDK_INT + " commit");
            lbsPrefs.edit().putString(key, value).commit();
        }

    }

    @Override
    public byte[] getLbsIp(int appId) {
        SdkLog.info("YYSDK","getLbsIp appId=" +appId);
        String key = appId + "";
        // A missing key falls back to the empty default string before decoding.
        byte[] arr = Base64.decode(lbsPrefs.getString(key,""),Base64.DEFAULT);
        return arr;
    }

    @Override
    public void saveDynDefLbs(byte[] defLbsIp) {

        String value = Base64.encodeToString(defLbsIp, Base64.DEFAULT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            SdkLog.info("YYSDK","build version " + Build.VERSION.SDK_INT + " apply");
            // Uses one fixed key, so each call replaces the previous default whatever app it came
            // from.
            lbsPrefs.edit().putString("lbsDynDefaultLbs", value).apply();
        } else {
            SdkLog.info("YYSDK","build version " + Build.VERSION.SDK_INT + " commit");
            lbsPrefs.edit().putString("lbsDynDefaultLbs", value).commit();
        }
    }

    @Override
    public byte[] getDynDefLbs() {
        byte[] arr = Base64.decode(lbsPrefs.getString("lbsDynDefaultLbs", ""), Base64.DEFAULT);
        SdkLog.info("YYSDK","getDynDefLbs data size=" +arr.length);
        return arr;
    }

    @Override
    public void saveClientConfig(byte[] configSeq) {
        String value = Base64.encodeToString(configSeq, Base64.DEFAULT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            SdkLog.info("YYSDK","build version " + Build.VERSION.SDK_INT + " apply");
            // Stored in the same "lbscache" preferences file as the LBS entries.
            lbsPrefs.edit().putString("clientConfig", value).apply();
        } else {
            SdkLog.info("YYSDK","build version " + Build.VERSION.SDK_INT + " commit");
            lbsPrefs.edit().putString("clientConfig", value).commit();
        }

    }

    @Override
    public byte[] getClientConfig() {
        byte[] arr = Base64.decode(lbsPrefs.getString("clientConfig", ""), Base64.DEFAULT);
        return arr;
    }

    /**
     * Returns false without side effects unless an init entry point set `started`. A native
     * library path given through setNativeLibPath takes precedence. Otherwise the package's
     * nativeLibraryDir is used, or an empty path if the lookup throws.
     */
    private boolean initSdk(Context context) {
        if (!started) {
            SdkLog.info("YYSDK", "ProtoMgrImpl::initsdk: sdk has been not started");
            return false;
        }

        if (nativeLibPath == null) {
            String libPath = "";
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES);
                libPath = ai.nativeLibraryDir;
            } catch (Exception exe) {
                SdkLog.info("YYSDK", "ProtoMgrImpl::initsdk: get libpath failed!");
            }
            nativeLibPath = libPath.getBytes();
        }

        lbsPrefs = context.getSharedPreferences("lbscache", Context.MODE_PRIVATE);

        //init jni here
        signalHandler = (SignalHandler) getSignalHandler();
        mediaHandler = (MediaHandler) getMediaHandler();
        chatHandler = getChatHandler();
        liveHandler = (LiveHandler) getLiveHandler();
        statHandler = getStatHandler();
        yySdk = new YYSdk(this);
        if (yySdk != null) {
            yySdk.init(nativeLibPath);
        }

        // On failure, `initialized` stays false and no buffer pool is created, but lbsPrefs and
        // the handlers remain set.
        if (!yySdk.isInit()) {
            SdkLog.info("YYSDK", "ProtoMgrImpl::initsdk: init jni failed");
            return false;
        }

        // The pool exists before `initialized` flips to true, so sendRequest never sees an
        // initialized manager with no pool.
        SdkHolder.createSdk();
        initialized = true;
        localSockPort = YYSdk.getLocalSockPort();
        SdkLog.info("YYSDK", "ProtoMgrImpl::initsdk: init successfully");

        return true;
    }

    /**
     * Resets the signal handler, then sends access-point settings read from the debug config file,
     * then the debug settings.
     */
    private void applyInitInfo(ProtoInit.AppInfo initInfo, ProtoInit.DebugConfig debugCfg) {
        signalHandler = (SignalHandler) getSignalHandler();
        mediaHandler = (MediaHandler) getMediaHandler();

        signalHandler.reset();

        loadConfigFile();

        sendDebugSettings(debugCfg);
    }

    /**
     * Same as applyInitInfo except the access-point addresses come from the caller's map instead
     * of the config file.
     */
    private void applyInitInfoWithMap(ProtoInit.AppInfo initInfo, ProtoInit.DebugConfig debugCfg, Map<Byte, ProtoReq.ApAddress> apConfig) {
        signalHandler = (SignalHandler) getSignalHandler();
        mediaHandler = (MediaHandler) getMediaHandler();

        signalHandler.reset();

        sendDebugConfig(apConfig);

        sendDebugSettings(debugCfg);
    }

    /**
     * Sends the optional debug settings; a null config sends nothing.
     */
    private void sendDebugSettings(ProtoInit.DebugConfig debugCfg) {
        if (debugCfg != null) {
            ProtoReq.DebugSettingReq req = new ProtoReq.DebugSettingReq();
            req.mode = debugCfg.mode;
            if (debugCfg.entries.size() > 0) {
                // One addEntry per key; for entries keyed 5 and 9, two entries are added in key
                // order.
                for (int i = 0; i < debugCfg.entries.size(); i++) {
                    int appid = debugCfg.entries.keyAt(i);
                    req.addEntry(appid, debugCfg.entries.get(appid));
                }
            }

            getSignalHandler().send(req);

        }
    }

    /**
     * Assigns references, not copies, so initInfo shares arrays with the fields; the setters
     * already copied the caller's input.
     */
    private void fillInitInfo() {
        initInfo.appName = appName;
        initInfo.appVersion = appVersion;
        initInfo.routeData = routeData;
        initInfo.appUid = appUid;
        initInfo.extras = extras;
    }

    public synchronized void initWithAppInfo(Context context, ProtoInit.AppInfo info, ProtoInit.DebugConfig config) {
        // A repeated call after success does nothing beyond re-setting `started`. Because the
        // setters ignore null or empty input, values from an earlier failed attempt persist.
        started = true;

        if (initialized) {
            SdkLog.info("YYSDK", "ProtoMgrImp::init: with appinfo, system has been inited");
            return;
        }

        setAppName(info.appName);
        setAppVersion(info.appVersion);
        // info.extras is iterated directly, so it must be non-null.
        putExtras(info.extras);
        setAppUid(info.appUid);
        setRouteData(info.routeData);
        setNativeLibPath(info.nativeLibPath);
        fillInitInfo();
        // Of the three init entry points, only this one sets keepAlive and debugMode.
        keepAlive = info.keepAlive;
        debugMode = info.debugMode;
        appContext = context;

        // Logging is configured before initSdk so its messages follow the caller's log config.
        SdkLog.init(info.logConfig);

        // On failure, tracing, statistics and AppHelper are not started, and `started` remains
        // true.
        if (!initSdk(context)) {
            SdkLog.info("YYSDK", "ProtoMgrImp::init: with appinfo, init sdk failed");
            return;
        }

        applyInitInfo(initInfo, config);
        // deInit nulls appHelper, so a later successful init creates and starts a fresh one.
        if (appHelper == null) {
            appHelper = new AppHelper(ProtoMgrImpl.appContext);
            appHelper.start();
        }

        //add for opentracing
        initTracer(appName);

        // initStatistics builds strings from appName and appVersion, so both must have been set by
        // now.
        initStatistics(appName);

        SdkLog.info("YYSDK", "ProtoMgrImp::init: with appinfo, successfully: appname:" + new String(appName) + ", appVer:" + new String(appVersion));
    }

    /**
     * Follows initWithAppInfo, except access-point addresses come from apConfig instead of the
     * config file, and keepAlive and debugMode keep their current values.
     */
    public synchronized void initWithAppInfoAndMap(Context context, ProtoInit.AppInfo info, ProtoInit.DebugConfig config, Map<Byte, ProtoReq.ApAddress> apConfig) {
        started = true;

        if (initialized) {
            SdkLog.info("YYSDK", "ProtoMgrImp::init: with appinfo, system has been inited");
            return;
        }

        setAppName(info.appName);
        setAppVersion(info.appVersion);
        putExtras(info.extras);
        setAppUid(info.appUid);
        setRouteData(info.routeData);
        setNativeLibPath(info.nativeLibPath);
        fillInitInfo();
        appContext = context;

        SdkLog.init(info.logConfig);

        if (!initSdk(context)) {
            SdkLog.info("YYSDK", "ProtoMgrImp::init: with appinfo, init sdk failed");
            return;
        }

        applyInitInfoWithMap(initInfo, config, apConfig);

        if (appHelper == null) {
            appHelper = new AppHelper(ProtoMgrImpl.appContext);
            appHelper.start();
        }

        //add for opentracing
        initTracer(appName);

        initStatistics(appName);

        SdkLog.info("YYSDK", "ProtoMgrImp::init: with appinfo, successfully: appname:" + new String(appName) + ", appVer:" + new String(appVersion));
    }

    /**
     * verInt is only logged. This path skips SdkLog.init, extras and any native library path
     * override.
     */
    public synchronized void initWithAppName(Context context, byte[] appName, byte[] appVer, int verInt, byte[] userData, long uid, ProtoInit.DebugConfig debugCfg) {
        started = true;

        if (initialized) {
            SdkLog.info("YYSDK", "ProtoMgrImp::init: with appname, system has been inited");
            return;
        }

        setAppName(appName);
        setAppVersion(appVer);
        setAppUid(uid);
        setRouteData(userData);
        fillInitInfo();
        appContext = context;

        if (!initSdk(context)) {
            SdkLog.info("YYSDK", "ProtoMgrImp::init: with appname, init sdk failed");
            return;
        }

        applyInitInfo(initInfo, debugCfg);

        if (appHelper == null) {
            appHelper = new AppHelper(ProtoMgrImpl.appContext);
            appHelper.start();
        }

        //add for opentracing
        initTracer(appName);

        initStatistics(appName);

        SdkLog.info("YYSDK", "ProtoMgrImp::init: with appinfo, appname: appname:" + new String(appName) + ", appVer:" + new String(appVer) + ", verInt:" + verInt);
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Return codes: 255 when not started or not initialized, -1 for a null request, mod type 10001
     * or req type -1, and 2 when marshalling throws; otherwise the native result. For example, a
     * valid request after started but before native init succeeds returns 255.
     */
    public int sendRequest(SendRequest req) {
        if(!(started)) {
            return  255;
        }
        if (req == null
                || req.getModType() == 10001
                || req.getReqType() == -1) {
            return -1;
        }

        if(req.getModType() == 0 && req.getReqType() == 101) {
            SdkLog.info("YYSDK", "=====sendRequest TransmitDataViaSignalTunel");
        }

        if (initialized) {
            byte[] data;
            PackBuffer packer = null;
            try {
                // Uses a 4096-byte initial buffer from the shared pool. The finally block releases
                // it whether marshal succeeded or threw.
                packer = new PackBuffer(4096, SdkHolder.getSdk());
                data = req.marshal(packer);
            } catch (Exception e){
                    SdkLog.info("yysdk", "=====exception e=" + e.toString() + " reqType=" + req.getReqType() + " modtype=" + req.getModType());
                return 2;
            } finally {
                if (packer != null) {
                    packer.release();
                }
            }
            return YYSdk.sendRequest(req.getModType(), req.getReqType(), data);
        }

        return 255;
    }

    @Override
    public void onProtoData(int subsid, int cmd, byte[] data) {
        // Subsystem 10001 is ignored here, matching sendRequest's refusal of that mod type.
        if (subsid == 10001) {
            return;
        }

        // Routing: 0 to signal, 1 to media, 3 to the chat reporter's handleFrame, 4 to live and 7
        // to stat. Any other id, or a matching id whose handler is null, drops the frame silently.
        if (signalHandler != null && subsid == 0) {
            signalHandler.onResponse(subsid, cmd, data);
        } else if (mediaHandler != null && subsid == 1) {
            mediaHandler.onResponse(subsid, cmd, data);
        } else if (chatHandler != null && subsid == 3) {
            chatHandler.handleFrame(subsid, cmd, data);
        } else if (liveHandler != null && subsid == 4) {
            liveHandler.onResponse(subsid, cmd, data);
        } else if (statHandler != null && subsid == 7) {
            statHandler.onResponse(subsid, cmd, data);
        }

    }

    public byte[] getAppName() {
        return appName;
    }

    /**
     * Stores a copy, so later changes to the caller's array do not leak in. A null or empty array
     * leaves the previous name in place.
     */
    void setAppName(byte[] name) {
        if (name != null && name.length > 0) {
            int len = name.length;
            appName = new byte[len];
            System.arraycopy(name, 0, appName, 0, len);
        }
    }

    void setAppUid(long appUid) {
        this.appUid = appUid;
    }

    public long getAppUid() {
        return appUid;
    }

    void setRouteData(byte[] data) {
        if (data != null && data.length > 0) {
            int len = data.length;
            routeData = new byte[len];
            System.arraycopy(data, 0, routeData, 0, len);
        }
    }

    public byte[] getRouteData() {
        return routeData;
    }

    void setNativeLibPath(byte[] libPath) {
        if (libPath != null && libPath.length > 0) {
            int len = libPath.length;
            nativeLibPath = new byte[len];
            System.arraycopy(libPath, 0, nativeLibPath, 0, len);
        }
    }

    public byte[] getNativeLibPath() {
        return nativeLibPath;
    }

    public byte[] getAppVersion() {
        return appVersion;
    }

    void setAppVersion(byte[] appVersion) {
        if (appVersion != null && appVersion.length > 0) {
            int len = appVersion.length;
            this.appVersion = new byte[len];
            System.arraycopy(appVersion, 0, this.appVersion, 0, len);
        }
    }

    public SparseArray<byte[]> getExtras() {
        return extras;
    }

    /**
     * Merges rather than replaces. Null values are skipped, matching keys are overwritten, and
     * keys absent from the input are kept. For example, {1:a} merged with {1:b, 2:null} gives
     * {1:b}.
     */
    private void putExtras(SparseArray<byte[]> extras) {
        for (int i = 0; i < extras.size(); i++) {
            int key = extras.keyAt(i);
            if ((extras.get(key)) != null) {
                this.extras.put(key, extras.get(key));
            }

        }
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Key 1 fills the signal address and key 2 the service address; other keys are ignored. A null
     * map sends nothing.
     */
    private void sendDebugConfig(Map<Byte,ProtoReq.ApAddress> config) {
        if(config == null) {
            SdkLog.info("YYSDK", "send set ConfigDbgAPReq mode "  + 0);
            return;
        }
        ProtoReq.ConfigDbgAPReq req = new ProtoReq.ConfigDbgAPReq();
        if(config.get((byte)1) != null) {
            req.setAddress((byte)1,
                    config.get((byte)1).ip.getBytes(),
                    config.get((byte)1).port.getBytes());
        }
        if(config.get((byte)2) != null) {
            req.setAddress((byte)2,
                    config.get((byte)2).ip.getBytes(),
                    config.get((byte)2).port.getBytes());
        }


        SdkLog.info("YYSDK", "send set ConfigDbgAPReq mode "  + req.mode
                                + " signal ip " + new String(req.signalIp) + "signal port " + new String(req.signalPort)
                                + " svc ip " + new String(req.svcIp) + "svc port " + new String(req.svcPort));

        getSignalHandler().send(req);

    }

    /**
     * Each line is "name,ip,port". A name containing "signal" sets address 1, "svc" sets address
     * 2, and "debug" turns debug on when the second field contains "1". A name containing both
     * words sets both addresses. Any line with fewer than three fields, such as a blank line in
     * the middle, aborts the whole load and nothing is sent.
     */
    private void loadConfigFile() {
        String str = DebugConfigReader.read();
        if(str.equals("")) {
            return;
        }
        ProtoReq.ConfigDbgAPReq req = new ProtoReq.ConfigDbgAPReq();
        String[] lines = str.split("\n");
        for (String line : lines) {
            String[] parts = line.split(",");
            if (parts.length < 3) {
                SdkLog.info("YYSDK", "read Config error");
                return;
            }
            if (parts[0].contains("signal")) {
                req.setAddress((byte) 1, parts[1].getBytes(), parts[2].getBytes());
            }
            if (parts[0].contains("svc")) {
                req.setAddress((byte) 2, parts[1].getBytes(), parts[2].getBytes());
            }
            if (parts[0].contains("debug")) {
                if(parts[1].contains("1")) {
                    req.setDebug(true);
                }
            }
        }

        SdkLog.info("YYSDK", "send ConfigDbgAPReq mode "  + req.mode
                + " signal ip " + new String(req.signalIp) + "signal port " + new String(req.signalPort)
                + " svc ip " + new String(req.svcIp) + "svc port " + new String(req.svcPort));

        getSignalHandler().send(req);
    }

    /**
     * A null name falls back to a fixed tracer name. If the builder throws MalformedURLException,
     * the stack trace is printed and tracing is not registered.
     */
    private void initTracer(byte[] appname) {
        String name = null;
        if (appname == null) {
            name = "android_opentracing_sdk";
        } else {
            name = new String(appname);
        }

        try {
            final ReporterConfig token = new ReporterConfig.Builder().appName(name).build();
            GlobalTracer.register(ProtoMgrImpl.appContext, token);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the statistics client with SDK name, key, app name and version, then sets up
     * StatsReporter with the same key and version. getHiidoUid returns null until the registered
     * callback has stored a uid.
     */
    private void initStatistics(byte[] appname) {
        String appNameStr = new String(appname);
        String appVer = new String(appVersion);

        final atd options = new atd();
        options.igs("yysignalsdk");
        options.igq("YOUR_HIIDO_APP_KEY");
        options.igu(appNameStr);
        options.igw(appVer);

        HiidoSDK support = HiidoSDK.hsn();
        statReporter = support.hui();
        statReporter.ihf(ProtoMgrImpl.appContext, options);

        reporter = new StatsReporter();
        reporter.init(ProtoMgrImpl.appContext,"YOUR_HIIDO_APP_KEY",appVer);

        HiidoSDK.hsn().hur(ProtoMgrImpl.appContext, new HiidoSDK.asu() {
            @Override
            public void idc(String s) {
                hiidoUid = s;
            }
        });

        reportInitEvent(appNameStr);
    }

    /**
     * Must run after statReporter is assigned. The language tag joins language and country, for
     * example "en" and "US" give "en-US", and an empty country yields "en-". API 24 and later use
     * the first entry of the default LocaleList.
     */
    private void reportInitEvent(String name) {
        String appVer = new String(appVersion);
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage() + "-" + locale.getCountry();
        String osVersion = android.os.Build.VERSION.RELEASE;
        String model = android.os.Build.MODEL;

        final atb params = new atb();
        params.jdl("said", 1235687104L);
        params.jdp("sdkv", getSdkVersion());
        params.jdp("appv", appVer);
        params.jdp("appn", name);
        params.jdp("osver", osVersion);
        params.jdp("model", model);
        params.jdp("lang", language);

        statReporter.ihj("ystinit", params, false, true);
        SdkLog.info("reportInitEvent", "appv: " + appVer + ";osver:" + osVersion + ";model:" + model + ";lang:" + language);
    }

    /**
     * Returns false when the package lookup throws, since appInfo stays null.
     */
    public static boolean isAppDebuggable(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), pm.GET_META_DATA);
        } catch (Exception exe) {
            SdkLog.error("isDebugMode", "error!!");
            exe.printStackTrace();
        }

        boolean isDebug = appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0;
        SdkLog.info("Utils", "isDebugMode debuggable: " + isDebug);
        return isDebug;
    }

    /**
     * Returned by getSdkVersion and sent as "sdkv" in the init statistics event.
     */
    private static String sdkVersion = "2019062101";

    public int getLocalSockPort() {
        return localSockPort;
    }

}
