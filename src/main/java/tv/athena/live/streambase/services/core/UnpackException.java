package tv.athena.live.streambase.services.core;

/**
 * A svc payload ended early or held a value that could not be read.
 */
public class UnpackException extends RuntimeException {
    public UnpackException() {
        super("unpack failed");
    }
}
