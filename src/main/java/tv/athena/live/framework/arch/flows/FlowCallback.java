package tv.athena.live.framework.arch.flows;

/**
 * Callback for flow, just like [java.util.function.Consumer].
 *
 * If [onResult] called, it indicate this step has generate data and success.
 *
 * If [onError] called, it indicate this step reported an error.
 */
public interface FlowCallback<T> {

    /**
     * Hands this step's output on; a flow moves to the next step.
     */
    void onResult(T data);

    <R> void onError(int code, String desc, R data);
}
