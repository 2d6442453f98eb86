/*
 * Retry policy that answers yes to every retry question, with the same fixed delay each time.
 */
package tv.athena.live.streambase.services.retrystrategies;

/**
 * 无限次数重试
 */
public class InfiniteRetryStrategy implements RetryStrategy {
    private final long delay;

    public InfiniteRetryStrategy(long delay) {
        this.delay = delay;
    }

    @Override
    public long getDelay() {
        return delay;
    }

    @Override
    public boolean shouldRetry() {
        return true;
    }
}
