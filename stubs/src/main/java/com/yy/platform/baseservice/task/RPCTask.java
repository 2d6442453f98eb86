package com.yy.platform.baseservice.task;

import java.util.Map;

/** Stand-in for the YY service channel SDK (not served by any registry): one RPC's request and reply. */
public final class RPCTask {
    private RPCTask() {
    }

    public static final class RequestParam {
        public final String mContext;
        public final String mServerName;
        public final String mFuncName;
        public final byte[] mRequestData;
        public final String mProtoType;
        public final Map<String, String> mRouteArgs;
        public final Map<String, String> mHeaders;
        public final String mTraceId;

        public RequestParam(String context, String serverName, String funcName, byte[] requestData, String protoType,
                            Map<String, String> routeArgs, Map<String, String> headers, String traceId) {
            mContext = context;
            mServerName = serverName;
            mFuncName = funcName;
            mRequestData = requestData;
            mProtoType = protoType;
            mRouteArgs = routeArgs;
            mHeaders = headers;
            mTraceId = traceId;
        }
    }

    public static final class ResponseParam {
        public byte[] mResponseData;
        public String mBusinessContext;
        public int mResCode;
        public String mResMsg;
        public String mServerName;
        public String mFuncName;
        public Map<String, String> mServerHeaders;
        public String mProtoType;
        public String mTraceId;
    }
}
