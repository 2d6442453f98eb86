/*
 * Retry policy whose shouldRetry always answers false; the delay is only stored and returned.
 */
package tv.athena.live.streambase.services.retrystrategies;

/**
 * 不进行重试
 */
public class NoRetryStrategy implements RetryStrategy {
    private final long delay;

    public NoRetryStrategy(long delay) {
        this.delay = delay;
    }

    @Override
    public long getDelay() {
        return delay;
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }
}
