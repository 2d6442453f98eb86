package com.tortemex.tracer.model;

import java.util.List;

/** A finished span; startTime and duration in microseconds. */
public class SpanRecord {
    public SpanContextData context;
    public long startTime;
    public String operationName;
    public long duration;
    public List<TagEntry> tags;
    public List<SpanReference> references;
    public List<LogEntry> logs;
}
