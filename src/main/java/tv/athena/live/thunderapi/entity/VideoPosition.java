package tv.athena.live.thunderapi.entity;

/**
 * Where one seat (index) sits in a multi-seat video view.
 */
public class VideoPosition {
    public int x;
    public int y;
    public int width;
    public int height;
    public int index;

    @Override
    public String toString() {
        return "VideoPosition{" + index + ": " + x + "," + y + " " + width + "x" + height + "}";
    }
}
