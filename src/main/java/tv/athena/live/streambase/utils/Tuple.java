package tv.athena.live.streambase.utils;

/**
 * A simple pair of values.
 * Some elements may be null
 *
 * @see android.util.Pair
 */
@SuppressWarnings("ALL")
public class Tuple<A, B> {

    /**
     * The first element of the pair, may be null.
     */
    @SuppressWarnings("unused")
    public final A first;

    /**
     * The second element of the pair, may be null.
     */
    @SuppressWarnings("unused")
    public final B second;

    /**
     * Creates a new pair; any item may be null.
     *
     * @param a the left element, can be null
     * @param b the right element, can be null
     */
    public Tuple(A a, B b) {
        this.first = a;
        this.second = b;
    }

    @Override
    public String toString() {
        // Prints as Tuple{a=..., b=...}. equals and hashCode are inherited, so only the same
        // instance compares equal.
        return "Tuple{" +
                "a=" + first +
                ", b=" + second +
                '}';
    }
}
