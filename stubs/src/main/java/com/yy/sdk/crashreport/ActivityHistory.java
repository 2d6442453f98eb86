package com.yy.sdk.crashreport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the crash-report SDK (not served by any registry): the history of pages shown, which a
 * crash report carries. Each record is kept in {@link #records}, oldest first.
 */
public final class ActivityHistory {
    public static final List<String> records = new CopyOnWriteArrayList<>();

    private ActivityHistory() {
    }

    public static void addRecord(String page) {
        records.add(page);
    }
}
