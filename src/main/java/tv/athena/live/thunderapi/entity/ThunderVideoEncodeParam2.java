/*
 * Mutable set of public video encoding fields with no validation. Width, height, frame rate and
 * code rate start at zero explicitly, and the two type codes get Java's int default of zero.
 */
package tv.athena.live.thunderapi.entity;

public class ThunderVideoEncodeParam2 {
    public int width = 0;
    public int height = 0;
    public int frameRate = 0;
    public int codeRate = 0;
    public int encodedType;
    public int codecType;

    @Override
    public String toString() {
        // Prints every field in declaration order.
        return "AthThunderVideoEncodeParam{" +
                "width=" + width +
                ", height=" + height +
                ", frameRate=" + frameRate +
                ", codeRate=" + codeRate +
                ", encodedType=" + encodedType +
                ", codecType=" + codecType +
                '}';
    }
}
