package com.yy.platform.baseservice;

/** Stand-in for the YY service channel SDK (not served by any registry): the RPC callback type. */
public interface IRPCChannel {
    interface RPCCallback<T> {
        void onSuccess(int requestId, T response);

        void onFail(int requestId, int sdkResCode, int srvResCode, Exception e);
    }
}
