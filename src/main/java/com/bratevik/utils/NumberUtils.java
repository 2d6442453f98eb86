package com.bratevik.utils;

public class NumberUtils {
    /** Reads an int as unsigned 32 bits: -1 becomes 4294967295. */
    public static long toLong(int value) {
        return value & 0xFFFFFFFFL;
    }
}
