/*
 * Limits retries to a count fixed at construction, answering a constant delay each time.
 */
package tv.athena.live.streambase.services.retrystrategies;

/**
 * 有指定重试次数（次数小于等于1时，默认为1次）
 */
public class CountedRetryStrategy implements RetryStrategy {
    private final long delay;
    private int remainingRetries;

    public CountedRetryStrategy(int maxRetries, long delay) {
        remainingRetries = maxRetries <= 0 ? 1 : maxRetries;
        this.delay = delay;
    }

    @Override
    public long getDelay() {
        return delay;
    }

    @Override
    public boolean shouldRetry() {
        // Decrements before testing: maxRetries 3 gives true, true, false, while 0 or 1 gives
        // false at once.
        remainingRetries--;
        return remainingRetries > 0;
    }
}
