/*
 * Holds a mutable, process-wide cap on stream lines, which starts at 14.
 */
package tv.athena.live.streamaudience.audience.streamline;

public class StreamLineConfig {
    public static int maxStreamLines = 14;
}
