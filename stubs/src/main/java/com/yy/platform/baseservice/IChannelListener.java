package com.yy.platform.baseservice;

import java.util.Map;

/** Stand-in for the YY service channel SDK (not served by any registry): the listener types the channel calls. */
public interface IChannelListener {
    interface ITokenProvider {
        byte[] getToken(long uid);
    }

    interface IChannelStatusNotify {
        int CONNECTING = 0;
        int CONNECTED = 1;
        int DISCONNECTED = 2;
        int BINDING = 3;
        int BINDED = 4;

        void onStatus(int status);
    }

    interface IForceUnBindNotify {
        void onForceOut(long uid, int resCode, String resMsg);
    }

    interface IServiceHiidoMetricsStatisApi {
        void reportCount(int metricsId, String uri, String countName, long count);

        void reportCount(int metricsId, String uri, String countName, long count, int value);

        void reportReturnCode(int metricsId, String uri, long count, String code);

        void reportStatisticContentTemporary(String name, Map<String, Integer> intFields,
                                             Map<String, Long> longFields, Map<String, String> stringFields);
    }

    interface IReportPktApi {
        void reportPktError(int code, String pktName, String uri);
    }

    interface IServiceBroadcastNotify {
        void onBroadCast(long uid, long groupType, long groupId, String serverName, String funcName, String extra, byte[] data);
    }

    interface IServiceStrGroupBroadcastNotify {
        void onBroadCastFromStrGroup(long strTopicId, String groupStr, String ownerId, String extra, String extraInfo, byte[] data);
    }

    interface IServiceUnicastNotify {
        void onUnicast(long sourceId, String serverName, String extra, String extraInfo, byte[] data);
    }
}
