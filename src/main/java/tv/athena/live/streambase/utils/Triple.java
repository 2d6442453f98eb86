package tv.athena.live.streambase.utils;

/**
 * A simple triple of values.
 * Some elements may be null
 *
 * @see android.util.Pair
 */
public class Triple<A, B, C> {

    /**
     * The first element of the triple, may be null.
     */
    @SuppressWarnings("unused")
    public final A first;

    /**
     * The second element of the triple, may be null.
     */
    @SuppressWarnings("unused")
    public final B second;

    /**
     * The last element of the triple, may be null.
     */
    @SuppressWarnings("unused")
    public final C third;

    /**
     * Creates a new triple; any item may be null.
     *
     * @param a the first element, can be null
     * @param b the second element, can be null
     * @param c the last element, can be null
     */
    public Triple(A a, B b, C c) {

        this.first = a;
        this.second = b;
        this.third = c;
    }

    /**
     * equals and hashCode are not overridden, so two triples with the same contents are not equal.
     */
    @Override
    public String toString() {
        // Elements are labelled a, b and c, e.g. Triple{a=1, b=null, c=x}.
        return "Triple{" +
                "a=" + first +
                ", b=" + second +
                ", c=" + third +
                '}';
    }
}
