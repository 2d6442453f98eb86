package com.yy.mediaframework.utils;

import java.util.Collection;

/*
 * Stand-in for the media framework of the Thunder SDK (com.yy.mediaframework), which no registry
 * serves: the members the live wrapper uses.
 */
public class FP {
    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
