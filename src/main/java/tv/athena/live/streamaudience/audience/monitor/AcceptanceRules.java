/*
 * Holds the stream visibility rules and the viewer's own uid. StreamsMonitor stores the instance
 * from a query result and passes it to its stream broadcast service.
 */
package tv.athena.live.streamaudience.audience.monitor;

import tv.athena.live.streambase.protocol.nano.StreamProtos;
import tv.athena.live.streambase.utils.StreamInfoFormatter;

public class AcceptanceRules {

    public final StreamProtos.StreamVisibilityRule[] visibilityRules;
    public final long selfUid;

    public AcceptanceRules(StreamProtos.StreamVisibilityRule[] visibilityRules, long selfUid) {
        this.visibilityRules = visibilityRules;
        this.selfUid = selfUid;
    }

    /**
     * ofUid leaves visibilityRules null, and toString passes that null straight to
     * StreamInfoFormatter.
     */
    public static AcceptanceRules ofUid(long uid) {
        return new AcceptanceRules(null, uid);
    }

    @Override
    public String toString() {
        return "AcceptanceRules{" +
                "visibilityRules=" + StreamInfoFormatter.formatVisibilityRules(visibilityRules) +
                ", selfUID=" + selfUid +
                '}';
    }
}
