/*
 * Set comparison helpers for stream sets. diffSets and diffSetsWithMatcher split an original set
 * and a target set into items to remove, items in both, and items to add, using equals or a
 * caller-supplied matcher. intersectSets pairs items that are both equal and accepted by the
 * matcher. Null inputs are treated as empty sets, and every result set is a new HashSet.
 */
package tv.athena.live.streamaudience.audience;

import java.util.HashSet;
import java.util.Set;

import tv.athena.live.streambase.utils.Triple;
import tv.athena.live.streambase.utils.Tuple;

public final class StreamSetUtil {

    /**
     * Supplies the match test for the matcher variants; its first argument is always the item from
     * the set being searched.
     */
    public interface SetMatcher<T> {
        boolean matches(T item1, T item2);
    }

    /**
     * Original:  A:[1,2,3], B:[3,4,5]
     * Result:    ①[1,2],②[3],③[4,5]
     *
     * @param originalSet 原始集合
     * @param targetSet   目标集合
     */
    public static <T> Triple<Set<T>, Set<T>, Set<T>> diffSets(Set<T> originalSet, Set<T> targetSet) {
        if (originalSet == null) {
            originalSet = new HashSet<>();
        }

        if (targetSet == null) {
            targetSet = new HashSet<>();
        }

        Set<T> commonSet = new HashSet<>();
        Set<T> toRemoveSet = new HashSet<>();
        Set<T> toAddSet = new HashSet<>();

        for (T each : originalSet) {
            // Membership uses targetSet.contains, so it follows the elements' own equality.
            if (targetSet.contains(each)) {
                commonSet.add(each);
            } else {
                toRemoveSet.add(each);
            }
        }

        for (T each : targetSet) {
            // Example: original {a, b} and target {b} give remove {a}, common {b} and add {}.
            if (!commonSet.contains(each)) {
                toAddSet.add(each);
            }
        }

        return new Triple<>(toRemoveSet, commonSet, toAddSet);
    }

    public static <T> Triple<Set<T>, Set<T>, Set<T>> diffSetsWithMatcher(Set<T> originalSet, Set<T> targetSet, SetMatcher<T> setMatcher) {
        if (originalSet == null) {
            originalSet = new HashSet<>();
        }

        if (targetSet == null) {
            targetSet = new HashSet<>();
        }

        Set<T> commonSet = new HashSet<>();
        Set<T> toRemoveSet = new HashSet<>();
        Set<T> toAddSet = new HashSet<>();

        for (T each : originalSet) {
            // Each check scans the whole target set, so the cost grows with the product of the two
            // set sizes.
            if (containsMatch(targetSet, each, setMatcher)) {
                commonSet.add(each);
            } else {
                toRemoveSet.add(each);
            }
        }

        for (T each : targetSet) {
            // Target items are tested against the common items taken from the original set, so the
            // common set holds original-side objects and the add set holds target-side objects.
            if (!containsMatch(commonSet, each, setMatcher)) {
                toAddSet.add(each);
            }
        }

        return new Triple<>(toRemoveSet, commonSet, toAddSet);
    }

    /**
     * Return intersecting [items] from both [set1] and [set2].
     * An item in set1 is considered to match an item in set2 if
     * they are equal and if setMatcher.matches(item1, item2) ==
     * true.
     */
    public static <T> Tuple<Set<T>, Set<T>> intersectSets(Set<T> set1, Set<T> set2, SetMatcher<T> setMatcher) {
        Set<T> retSet1 = new HashSet<>();
        Set<T> retSet2 = new HashSet<>();
        if (set1 == null) {
            set1 = new HashSet<>();
        }
        if (set2 == null) {
            set2 = new HashSet<>();
        }

        // Loops over set2, and each match puts the set1 item in the first result and the set2 item
        // in the second. Example: set1 {x} and set2 {y}, where x equals y and the matcher accepts
        // them, give ({x}, {y}).
        for (T item2 : set2) {
            T item1 = findMatch(set1, item2, setMatcher);
            if (item1 != null) {
                retSet1.add(item1);
                retSet2.add(item2);
            }
        }

        return new Tuple<>(retSet1, retSet2);
    }

    private static <T> T findMatch(Set<T> items, T item, SetMatcher<T> setMatcher) {
        for (T each : items) {
            // equals is checked before the matcher, so the matcher can only narrow equal pairs;
            // the first match in iteration order is returned.
            if (each.equals(item) && setMatcher.matches(each, item)) {
                return each;
            }
        }
        return null;
    }

    private static <T> boolean containsMatch(Set<T> items, T item, SetMatcher<T> setMatcher) {
        for (T each : items) {
            if (setMatcher.matches(each, item)) {
                return true;
            }
        }
        return false;
    }

}
