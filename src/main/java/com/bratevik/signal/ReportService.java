package com.bratevik.signal;

import com.bratevik.base.SendRequest;
import com.bratevik.base.SignalObserver;

/** The report channel (subsid 3) as the app sees it. */
public interface ReportService {
    int sendPacket(SendRequest request);

    void addListener(SignalObserver observer);

    void removeListener(SignalObserver observer);
}
