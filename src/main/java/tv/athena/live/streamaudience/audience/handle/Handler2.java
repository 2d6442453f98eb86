/*
 * Single-method callback that receives one value of type T.
 */
package tv.athena.live.streamaudience.audience.handle;

public interface Handler2<T> {
    void handle(T t);
}
