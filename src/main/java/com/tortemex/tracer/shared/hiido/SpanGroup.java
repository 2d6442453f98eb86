package com.tortemex.tracer.shared.hiido;

import java.util.ArrayList;
import java.util.List;

/** The spans of one trace, in the order added. */
public class SpanGroup {
    public String traceId;
    public List<SpanData> spans = new ArrayList<>();

    public void addSpan(SpanData span) {
        spans.add(span);
    }
}
