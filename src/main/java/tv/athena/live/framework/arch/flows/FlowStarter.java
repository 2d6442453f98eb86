package tv.athena.live.framework.arch.flows;

/**
 * Start a flow chain.
 */
public interface FlowStarter<T> {
    /**
     * Implementations register callback for results, then begin work.
     */
    void connect(FlowCallback<T> callback);
}
