/*
 * One batch of finished spans handed to a recorder's report.
 */
package com.tortemex.tracer.model;

import java.util.List;

public class ReportRequest {
    public final List<SpanRecord> records;

    public ReportRequest(List<SpanRecord> records) {
        this.records = records;
    }
}
