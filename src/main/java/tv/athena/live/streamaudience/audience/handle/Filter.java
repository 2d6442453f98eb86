/*
 * Pairs a test with an action that runs only on accepted values.
 */
package tv.athena.live.streamaudience.audience.handle;

public interface Filter<T> {
    boolean test(T t);
    void consume(T t);
}
