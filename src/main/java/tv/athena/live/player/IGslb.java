package tv.athena.live.player;

import java.util.ArrayList;

import tv.athena.live.player.util.GslbSDKConfig;

/**
 * The GSLB (HTTP DNS) service, an Axis service: set up with its config, then pre-resolves hosts.
 */
public interface IGslb {
    void initGslbService(GslbSDKConfig config);

    void setPreResolveHosts(ArrayList<String> hosts, int delayMs);
}
