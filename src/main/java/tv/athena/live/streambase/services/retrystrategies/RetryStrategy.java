/*
 * Retry policy contract: wait time before retrying, and whether to retry.
 */
package tv.athena.live.streambase.services.retrystrategies;

public interface RetryStrategy {
    long getDelay();

    boolean shouldRetry();
}
