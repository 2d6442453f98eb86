/*
 * Static helpers for two collections: one tests whether an old and a new collection hold the same
 * elements, the other swaps old list elements for equal new ones in place, keeping positions.
 */
package tv.athena.live.component.util;

import java.util.Collection;
import java.util.List;

public class CollectionUtil {
    /**
     * 新列表和旧列表的内容是否一致
     */
    public static <T> boolean isSameContent(Collection<T> lastList, Collection<T> newList) {
        // Null becomes -1 so null and empty differ: null against an empty list compares -1 with 0
        // and returns false.
        int lastSize = lastList == null ? -1 : tv.athena.util.CollectionUtil.size(lastList);
        int newSize = newList == null ? -1 : tv.athena.util.CollectionUtil.size(newList);

        if (lastSize != newSize) {
            return false;
        }

        if (lastSize <= 0) {
            return true;
        }

        // Only old-in-new containment is checked after the size match, using each element's
        // equals.
        for (T lastElement : lastList) {
            if (!newList.contains(lastElement)) {
                return false;
            }
        }

        return true;
    }


    /**
     * 刷新新老列表中重复的元素, 并返回刷新数量。
     */
    public static <T> int refreshElements(List<T> lastList, List<T> newList) {
        if (tv.athena.util.CollectionUtil.isEmpty(lastList) || tv.athena.util.CollectionUtil.isEmpty(newList)) {
            return 0;
        }

        int refreshedCount = 0;

        for (T newElement : newList) {
            // Only the first equal element is replaced, and each matching new element adds one to
            // the count.
            int index = lastList.indexOf(newElement);

            if (index >= 0) {
                ++refreshedCount;
                lastList.remove(index);
                lastList.add(index, newElement);
            }
        }

        return refreshedCount;
    }
}
