/*
 * Converts between int[] and Integer[] in both directions, passing null through and mapping empty
 * input to a shared empty constant.
 */
package tv.athena.live.streambase.utils;

public class ArrayConverter {

    public static final int[] EMPTY_INTS = new int[0];
    public static final Integer[] EMPTY_INTEGERS = new Integer[0];

    public static int[] toIntArray(Integer[] integers) {
        if (integers == null) {
            return null;
        }

        // Every empty input returns this same shared array rather than a new one.
        if (integers.length == 0) {
            return EMPTY_INTS;
        }

        int[] ret = new int[integers.length];
        for (int i = 0; i < integers.length; i++) {
            // Unboxing a null element throws NullPointerException.
            ret[i] = integers[i];
        }
        return ret;
    }

    public static Integer[] toIntegerArray(int[] ints) {
        if (ints == null) {
            return null;
        }

        if (ints.length == 0) {
            return EMPTY_INTEGERS;
        }

        Integer[] ret = new Integer[ints.length];
        for (int i = 0; i < ints.length; i++) {
            ret[i] = ints[i];
        }
        return ret;
    }
}
