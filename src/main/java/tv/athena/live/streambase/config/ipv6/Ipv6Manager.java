/*
 * Keeps the user's IP stack choice and pushes each new value to the protocol session as a
 * SetIpStack request. getIpStackName turns the stored value into a short label.
 */
package tv.athena.live.streambase.config.ipv6;

import com.bratevik.protocol.IProtoMgr;
import com.bratevik.protocol.MediaRequests;

import tv.athena.live.streambase.log.Logger;

/**
 * IPv6能力的管理器
 */
public class Ipv6Manager {

    private static final String IPV6_TAG = "IPv6Manager";

    /**
     * Starts at 0, the default v4 type, until setIpStack is called.
     */
    private long ipStack;


    private Ipv6Manager() {
    }

    public static Ipv6Manager getInstance() {
        return Ipv6Holder.instance;
    }

    private static class Ipv6Holder {
        private static final Ipv6Manager instance = new Ipv6Manager();
    }


    /**
     * 设置网络支持类型
     * 0：默认 默认为V4网络类型
     * 1：V4 IPv4.
     * 2：V6 IPv6.
     * 3：V4V6Both 双栈.
     */
    public void setIpStack(long ipStack) {
        Logger.infof(IPV6_TAG, "liveSetUserIpStack called with, from %d to %d", this.ipStack, ipStack);
        this.ipStack = ipStack;

        MediaRequests.SetIpStack notify = new MediaRequests.SetIpStack();
        // The long is cast to int for the request; the documented values 0 to 3 pass through
        // unchanged.
        notify.ipStack = (int) ipStack;
        IProtoMgr.instance().getSession().sendRequest(notify);
    }


    /**
     * 获取用户ipstack
     * 0：默认 默认为V4网络类型
     * 1：V4 IPv4.
     * 2：V6 IPv6.
     * 3：V4V6Both 双栈
     */
    public String getIpStackName() {
        String ipStack;
        // 2 gives "v6" and 3 gives "both". 0, 1 and any other value give "v4", so after
        // setIpStack(5) this returns "v4".
        if (2 == this.ipStack) {
            ipStack = "v6";
        } else if (3 == this.ipStack) {
            ipStack = "both";
        } else {
            ipStack = "v4";
        }
        Logger.infof(IPV6_TAG, "liveGetUserIpStackStr: %s", ipStack);
        return ipStack;
    }
}
