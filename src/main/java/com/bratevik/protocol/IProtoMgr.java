package com.bratevik.protocol;

import android.content.Context;

import com.bratevik.protomgr.ProtoMgrImpl;
import com.bratevik.signal.ReportService;

import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide entry to the signalling SDK over one ProtoMgrImpl: init and the channels
 * (login/service/link state, session, svc, report, notify).
 */
public class IProtoMgr {
    private static final IProtoMgr INSTANCE = new IProtoMgr();

    private final ProtoMgrImpl impl = new ProtoMgrImpl();
    private final ProtoMgr protoMgr = new ProtoMgr(impl);

    public static IProtoMgr instance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return impl.isInit();
    }

    /** Login SDK init: the client id is the app name, the extras go to the core as they are. */
    public void init(Context context, ProtoConfig.InitInfo info) {
        impl.initWithAppInfo(context, toAppInfo(info), null);
    }

    /** Like init, with the access points to use in place of the LBS answer. */
    public void initWithServers(Context context, ProtoConfig.InitInfo info, Map<Byte, LoginProtocol.ServerAddress> servers) {
        impl.initWithAppInfoAndMap(context, toAppInfo(info), null, new HashMap<Byte, ProtoReq.ApAddress>(servers));
    }

    /**
     * Live engine init: the sdk key names the app, the user token is the route data; the IP stack
     * goes to the session once the core runs.
     */
    public void init(Context context, ProtoInit.Params params) {
        ProtoInit.AppInfo appInfo = new ProtoInit.AppInfo();
        appInfo.appName = params.sdkKey;
        appInfo.appVersion = params.appVersion;
        appInfo.routeData = params.userToken;
        appInfo.extras = params.extraSettings;
        appInfo.logConfig = params.logPath == null ? null : new String(params.logPath);
        impl.initWithAppInfo(context, appInfo, null);
        MediaRequests.SetIpStack ipStack = new MediaRequests.SetIpStack();
        ipStack.ipStack = params.ipStack;
        getSession().sendRequest(ipStack);
    }

    private static ProtoInit.AppInfo toAppInfo(ProtoConfig.InitInfo info) {
        ProtoInit.AppInfo appInfo = new ProtoInit.AppInfo();
        appInfo.appName = info.clientId;
        appInfo.appVersion = info.clientVersion;
        appInfo.routeData = info.clientExtra;
        appInfo.extras = info.extraInfo;
        return appInfo;
    }

    public void deInit() {
        impl.deInit();
    }

    public ProtoLogin getLogin() {
        return (ProtoLogin) impl.getSignalHandler();
    }

    public IMedia getSession() {
        return impl.getMediaHandler();
    }

    public ILive getSvc() {
        return impl.getLiveHandler();
    }

    public ReportService getReportService() {
        return impl.getChatHandler();
    }

    public ProtoCallService getCallService() {
        return (ProtoCallService) impl.getLiveHandler();
    }

    public ProtoPushService getPushService() {
        return impl.getStatHandler();
    }

    public ProtoMgr getProtoMgr() {
        return protoMgr;
    }

}
