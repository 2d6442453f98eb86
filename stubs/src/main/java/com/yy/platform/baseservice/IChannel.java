package com.yy.platform.baseservice;

import android.os.Bundle;

import com.yy.platform.baseservice.task.BindTask;
import com.yy.platform.baseservice.task.BroadSubOrUnSubTask;
import com.yy.platform.baseservice.task.BroadSubOrUnSubTaskV2;
import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.baseservice.task.UnBindTask;
import com.yy.platform.baseservice.utils.UserGroupType;
import com.yy.platform.baseservice.utils.UserGroupTypeString;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/** Stand-in for the YY service channel SDK (not served by any registry): the channel the app binds and calls through. */
public interface IChannel {
    int bind(long uid, int tokenType, IChannelListener.ITokenProvider tokenProvider,
             IRPCChannel.RPCCallback<BindTask.ResponseParam> callback);

    int unBind(IRPCChannel.RPCCallback<UnBindTask.ResponseParam> callback);

    int rpcCall(RPCTask.RequestParam request, Bundle options, IRPCChannel.RPCCallback<RPCTask.ResponseParam> callback);

    int subscribeBroadcast(ArrayList<UserGroupType> groups, IRPCChannel.RPCCallback<BroadSubOrUnSubTask.ResponseParam> callback);

    int unSubscribeBroadcast(ArrayList<UserGroupType> groups, IRPCChannel.RPCCallback<BroadSubOrUnSubTask.ResponseParam> callback);

    int subscribeStrBroadcast(Set<UserGroupTypeString> groups, IRPCChannel.RPCCallback<BroadSubOrUnSubTaskV2.ResponseParam> callback);

    int unSubscribeStrBroadcast(Set<UserGroupTypeString> groups, IRPCChannel.RPCCallback<BroadSubOrUnSubTaskV2.ResponseParam> callback);

    void setForceUnBindListener(IChannelListener.IForceUnBindNotify listener);

    void registUnicastListener(IChannelListener.IServiceUnicastNotify listener);

    void unregistUnicastListener(IChannelListener.IServiceUnicastNotify listener);

    void registBroadcastListener(IChannelListener.IServiceBroadcastNotify listener);

    void unregistBroadcastListener(IChannelListener.IServiceBroadcastNotify listener);

    void registBroadcastListener(IChannelListener.IServiceStrGroupBroadcastNotify listener);

    void unregistBroadcastListener(IChannelListener.IServiceStrGroupBroadcastNotify listener);

    void setHiidoMetricsApi(String key, IChannelListener.IServiceHiidoMetricsStatisApi api);

    void setReportPktApi(IChannelListener.IReportPktApi api);

    void setDefaultHeaders(Map<String, String> headers);

    void setDefaultRouteArgs(Map<String, String> routeArgs);
}
