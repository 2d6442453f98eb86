/*
 * The methods are package-private, so only classes in this package can implement a recorder.
 */
package com.tortemex.tracer.shared;

import com.tortemex.tracer.model.ReportRequest;
import com.tortemex.tracer.model.ReportResponse;

/** Where finished spans go. */
public abstract class AbstractRecorder {
    abstract void flush();

    abstract void close();

    abstract ReportResponse report(ReportRequest request);
}
