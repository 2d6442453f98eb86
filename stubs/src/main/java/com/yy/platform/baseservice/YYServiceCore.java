package com.yy.platform.baseservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.yy.platform.baseservice.profile.ChannelProfile;
import com.yy.platform.baseservice.profile.LogProfile;
import com.yy.platform.baseservice.profile.ServiceProfileFactory;
import com.yy.platform.baseservice.task.BindTask;
import com.yy.platform.baseservice.task.BroadSubOrUnSubTask;
import com.yy.platform.baseservice.task.BroadSubOrUnSubTaskV2;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.baseservice.task.UnBindTask;
import com.yy.platform.baseservice.utils.UserGroupType;
import com.yy.platform.baseservice.utils.UserGroupTypeString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the YY service channel SDK and the live backend behind it (neither can be had here).
 * {@link #init} gives a channel that answers in-process, on the main thread, as the backend would:
 * a bind succeeds for a non-empty token; an RPC of a bound channel is answered with a reply made from
 * the request (its data, context, names, headers and trace id); an unbound channel, an RPC without
 * server or function name, or an unbind without a bind fails. {@link #pushBroadcast} plays the server's push: a broadcast reaches the
 * listeners only for a subscribed group.
 */
public final class YYServiceCore {
    /** sdkResCode of a call that the channel refuses before it reaches the backend. */
    public static final int RES_NOT_BOUND = 1001;
    public static final int RES_BAD_REQUEST = 1002;
    public static final int RES_OK = 0;
    public static final int SRV_UNAUTHORIZED = 401;

    private static volatile Channel current;

    private YYServiceCore() {
    }

    public static IChannel init(Context context, long uid, String area, ServiceProfileFactory profiles,
                                IChannelListener.IChannelStatusNotify statusNotify) {
        Channel channel = new Channel(uid, area, profiles, statusNotify);
        current = channel;
        channel.status(IChannelListener.IChannelStatusNotify.CONNECTING);
        channel.status(IChannelListener.IChannelStatusNotify.CONNECTED);
        return channel;
    }

    /**
     * The server (uid 0) pushes a broadcast of the named server and function to the numeric group;
     * delivered only where that group is subscribed.
     */
    public static void pushBroadcast(UserGroupType group, String serverName, String funcName, byte[] data) {
        Channel c = current;
        if (c != null && c.groups.contains(group)) {
            c.post(() -> {
                for (IChannelListener.IServiceBroadcastNotify l : c.broadcastListeners) {
                    l.onBroadCast(0L, group.mUserGroupType, group.mUserGroupId, serverName, funcName, null, data);
                }
            });
        }
    }

    /** The server pushes a unicast of the named server and function to the bound user; dropped while unbound. */
    public static void pushUnicast(String serverName, String funcName, byte[] data) {
        Channel c = current;
        if (c != null && c.boundUid != 0) {
            c.post(() -> {
                for (IChannelListener.IServiceUnicastNotify l : c.unicastListeners) {
                    l.onUnicast(0L, serverName, funcName, null, data);
                }
            });
        }
    }

    private static final class Channel implements IChannel {
        final long uid;
        final String area;
        final LogProfile.ILog log;
        final IChannelListener.IChannelStatusNotify statusNotify;
        final Handler handler = new Handler(Looper.getMainLooper());
        final AtomicInteger requestIds = new AtomicInteger();
        final Set<UserGroupType> groups = new HashSet<>();
        final Set<UserGroupTypeString> strGroups = new HashSet<>();
        final List<IChannelListener.IServiceUnicastNotify> unicastListeners = new CopyOnWriteArrayList<>();
        final List<IChannelListener.IServiceBroadcastNotify> broadcastListeners = new CopyOnWriteArrayList<>();
        final List<IChannelListener.IServiceStrGroupBroadcastNotify> strBroadcastListeners = new CopyOnWriteArrayList<>();
        final Map<String, String> defaultHeaders = new HashMap<>();
        final Map<String, String> defaultRouteArgs = new HashMap<>();
        IChannelListener.IForceUnBindNotify forceUnBind;
        volatile long boundUid;

        Channel(long uid, String area, ServiceProfileFactory profiles, IChannelListener.IChannelStatusNotify statusNotify) {
            this.uid = uid;
            this.area = area;
            this.statusNotify = statusNotify;
            LogProfile logProfile = profiles == null ? null : profiles.logProfile();
            this.log = logProfile == null ? null : logProfile.getLog();
            ChannelProfile server = profiles == null ? null : profiles.channelProfile();
            log("init uid=" + uid + " area=" + area
                    + (server == null ? " default server" : " server=" + server.ipAddress() + ":" + server.ipPort()));
        }

        void log(String msg) {
            if (log != null) {
                log.outputLog(msg);
            }
        }

        void post(Runnable r) {
            handler.post(r);
        }

        void status(int status) {
            if (statusNotify != null) {
                post(() -> statusNotify.onStatus(status));
            }
        }

        <T> int fail(IRPCChannel.RPCCallback<T> cb, int sdkCode, int srvCode, String why) {
            int id = requestIds.incrementAndGet();
            log("request " + id + " failed: " + why);
            post(() -> cb.onFail(id, sdkCode, srvCode, new Exception(why)));
            return id;
        }

        <T> int succeed(IRPCChannel.RPCCallback<T> cb, T response) {
            int id = requestIds.incrementAndGet();
            post(() -> cb.onSuccess(id, response));
            return id;
        }

        @Override
        public int bind(long uid, int tokenType, IChannelListener.ITokenProvider tokenProvider,
                        IRPCChannel.RPCCallback<BindTask.ResponseParam> callback) {
            byte[] token = tokenProvider == null ? null : tokenProvider.getToken(uid);
            if (token == null || token.length == 0 || uid == 0) {
                return fail(callback, RES_OK, SRV_UNAUTHORIZED, "no token for uid " + uid);
            }
            status(IChannelListener.IChannelStatusNotify.BINDING);
            boundUid = uid;
            BindTask.ResponseParam res = new BindTask.ResponseParam();
            res.mContext = "bind:" + uid;
            res.mResCode = RES_OK;
            res.mResMsg = "ok";
            res.mServerHeaders = headers(null);
            int id = succeed(callback, res);
            status(IChannelListener.IChannelStatusNotify.BINDED);
            return id;
        }

        @Override
        public int unBind(IRPCChannel.RPCCallback<UnBindTask.ResponseParam> callback) {
            if (boundUid == 0) {
                return fail(callback, RES_NOT_BOUND, 0, "not bound");
            }
            UnBindTask.ResponseParam res = new UnBindTask.ResponseParam();
            res.mContext = "unbind:" + boundUid;
            res.mResCode = RES_OK;
            res.mResMsg = "ok";
            res.mServerHeaders = headers(null);
            boundUid = 0;
            int id = succeed(callback, res);
            status(IChannelListener.IChannelStatusNotify.CONNECTED);
            return id;
        }

        @Override
        public int rpcCall(RPCTask.RequestParam request, Bundle options, IRPCChannel.RPCCallback<RPCTask.ResponseParam> callback) {
            if (boundUid == 0) {
                return fail(callback, RES_NOT_BOUND, 0, "rpc before bind");
            }
            if (request.mServerName == null || request.mServerName.isEmpty()
                    || request.mFuncName == null || request.mFuncName.isEmpty()) {
                return fail(callback, RES_BAD_REQUEST, 0, "rpc without server or function name");
            }
            RPCTask.ResponseParam res = new RPCTask.ResponseParam();
            res.mResponseData = request.mRequestData;
            res.mBusinessContext = request.mContext;
            res.mResCode = RES_OK;
            res.mResMsg = "ok";
            res.mServerName = request.mServerName;
            res.mFuncName = request.mFuncName;
            res.mServerHeaders = headers(request.mHeaders);
            res.mProtoType = request.mProtoType;
            res.mTraceId = request.mTraceId;
            return succeed(callback, res);
        }

        private Map<String, String> headers(Map<String, String> extra) {
            Map<String, String> h = new HashMap<>(defaultHeaders);
            if (extra != null) {
                h.putAll(extra);
            }
            h.put("uid", String.valueOf(boundUid));
            return h;
        }

        private <T> int subscription(IRPCChannel.RPCCallback<T> cb, T res, boolean ok, String what) {
            if (!ok) {
                return fail(cb, RES_NOT_BOUND, 0, what + " before bind");
            }
            return succeed(cb, res);
        }

        private BroadSubOrUnSubTask.ResponseParam subRes(String ctx) {
            BroadSubOrUnSubTask.ResponseParam res = new BroadSubOrUnSubTask.ResponseParam();
            res.mContext = ctx;
            res.mResCode = RES_OK;
            res.mResMsg = "ok";
            res.mServerHeaders = headers(null);
            return res;
        }

        private BroadSubOrUnSubTaskV2.ResponseParam strSubRes(String ctx) {
            BroadSubOrUnSubTaskV2.ResponseParam res = new BroadSubOrUnSubTaskV2.ResponseParam();
            res.mContext = ctx;
            res.mResCode = RES_OK;
            res.mResMsg = "ok";
            res.mServerHeaders = headers(null);
            return res;
        }

        @Override
        public int subscribeBroadcast(ArrayList<UserGroupType> list, IRPCChannel.RPCCallback<BroadSubOrUnSubTask.ResponseParam> cb) {
            boolean ok = boundUid != 0;
            if (ok) {
                groups.addAll(list);
            }
            return subscription(cb, subRes("subscribe"), ok, "subscribe");
        }

        @Override
        public int unSubscribeBroadcast(ArrayList<UserGroupType> list, IRPCChannel.RPCCallback<BroadSubOrUnSubTask.ResponseParam> cb) {
            groups.removeAll(list);
            return subscription(cb, subRes("unsubscribe"), true, "unsubscribe");
        }

        @Override
        public int subscribeStrBroadcast(Set<UserGroupTypeString> set, IRPCChannel.RPCCallback<BroadSubOrUnSubTaskV2.ResponseParam> cb) {
            boolean ok = boundUid != 0;
            if (ok) {
                strGroups.addAll(set);
            }
            return subscription(cb, strSubRes("subscribe"), ok, "subscribe");
        }

        @Override
        public int unSubscribeStrBroadcast(Set<UserGroupTypeString> set, IRPCChannel.RPCCallback<BroadSubOrUnSubTaskV2.ResponseParam> cb) {
            strGroups.removeAll(set);
            return subscription(cb, strSubRes("unsubscribe"), true, "unsubscribe");
        }

        @Override
        public void setForceUnBindListener(IChannelListener.IForceUnBindNotify listener) {
            forceUnBind = listener;
        }

        @Override
        public void registUnicastListener(IChannelListener.IServiceUnicastNotify listener) {
            unicastListeners.add(listener);
        }

        @Override
        public void unregistUnicastListener(IChannelListener.IServiceUnicastNotify listener) {
            unicastListeners.remove(listener);
        }

        @Override
        public void registBroadcastListener(IChannelListener.IServiceBroadcastNotify listener) {
            broadcastListeners.add(listener);
        }

        @Override
        public void unregistBroadcastListener(IChannelListener.IServiceBroadcastNotify listener) {
            broadcastListeners.remove(listener);
        }

        @Override
        public void registBroadcastListener(IChannelListener.IServiceStrGroupBroadcastNotify listener) {
            strBroadcastListeners.add(listener);
        }

        @Override
        public void unregistBroadcastListener(IChannelListener.IServiceStrGroupBroadcastNotify listener) {
            strBroadcastListeners.remove(listener);
        }

        @Override
        public void setHiidoMetricsApi(String key, IChannelListener.IServiceHiidoMetricsStatisApi api) {
            log("metrics api set " + key);
        }

        @Override
        public void setReportPktApi(IChannelListener.IReportPktApi api) {
            log("packet error reporter set");
        }

        @Override
        public void setDefaultHeaders(Map<String, String> headers) {
            defaultHeaders.putAll(headers);
        }

        @Override
        public void setDefaultRouteArgs(Map<String, String> routeArgs) {
            defaultRouteArgs.putAll(routeArgs);
        }
    }
}
