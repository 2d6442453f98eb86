/*
 * Mutable public pair of ints, with no checks or behaviour beyond construction.
 */
package tv.athena.live.thunderapi.entity;

public class ThunderIntPair {
    public int first;
    public int second;

    /**
     * The no-argument form starts second at -1, not zero.
     */
    public ThunderIntPair() {
        first = 0;
        second = -1;
    }

    public ThunderIntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
