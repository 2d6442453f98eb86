package com.yy.transvod.preference;

/** The engine's statistics: type 1 is a play's first access, type 2 the periodic report. */
public interface OnPlayerStatistics {
    void onStatistics(int taskId, int type, String text);
}
