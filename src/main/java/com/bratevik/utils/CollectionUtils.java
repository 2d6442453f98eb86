package com.bratevik.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Null-safe checks and conversions for collections, maps, arrays and strings. */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(int[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static int size(Map<?, ?> m) {
        return m == null ? 0 : m.size();
    }

    public static int size(Object[] a) {
        return a == null ? 0 : a.length;
    }

    /** The first element in iteration order, or null for a null or empty collection. */
    public static <T> T getFirst(Collection<T> c) {
        return isEmpty(c) ? null : c.iterator().next();
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    @SafeVarargs
    public static <T> List<T> toList(T... items) {
        return items == null ? Collections.<T>emptyList() : new ArrayList<>(Arrays.asList(items));
    }

    public static List<Integer> toList(int[] items) {
        List<Integer> out = new ArrayList<>();
        if (items != null) {
            for (int i : items) out.add(i);
        }
        return out;
    }

    /** "null" for null, else the collection, map or array as text, e.g. "[1, 2]". */
    public static String describe(Object o) {
        if (o instanceof Object[]) {
            return Arrays.toString((Object[]) o);
        }
        return String.valueOf(o);
    }

    /** The value, or def when it is null. */
    public static int parseIntOrDefault(Integer value, int def) {
        return value == null ? def : value;
    }
}
