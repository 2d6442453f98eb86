/*
 * Reports recorded spans by grouping them per trace id, converting each record into hiido span
 * data with tags, references and logs, and sending each group as JSON with the configured app name
 * through the tracer's hiido client. report is the entry point; groupSpans and the convert helpers
 * build the payload, and findGroup does the trace lookup. flush and close do nothing.
 */
package com.tortemex.tracer.shared;

import com.google.gson.Gson;
import com.tortemex.tracer.model.LogEntry;
import com.tortemex.tracer.model.ReportRequest;
import com.tortemex.tracer.model.ReportResponse;
import com.tortemex.tracer.model.SpanRecord;
import com.tortemex.tracer.model.SpanReference;
import com.tortemex.tracer.model.TagEntry;
import com.tortemex.tracer.shared.hiido.SpanData;
import com.tortemex.tracer.shared.hiido.SpanGroup;
import com.tortemex.tracer.shared.hiido.SpanLog;
import com.yy.hiidostatis.api.atb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiidoReporter extends AbstractRecorder {
  private static final String TOPIC = "aomitraceclient";

  private final String appName;
    private final AbstractTracer tracer;

  public HiidoReporter(AbstractTracer tracer, final ReporterConfig reportConfig) {
      this.tracer = tracer;
      appName = reportConfig.appName;
  }

  @Override
  void flush() {
  }

  @Override
  void close() {

  }

  /**
   * Sends one message per trace group; any Throwable from grouping or sending is logged and
   * swallowed, so groups after a failure are not sent, and the same response built from null, an
   * empty list and two zeros is returned either way.
   */
  @Override
  ReportResponse report(ReportRequest request) {
    try {
      List<SpanGroup> spanGroupList = groupSpans(request.records);
      for (SpanGroup group : spanGroupList) {
        atb params = new atb();
        params.jdp("app", appName);
        String traceData = new Gson().toJson(group);
        params.jdp("tracedata", traceData);
        tracer.logDebug("tracedata: " + traceData);
        tracer.hiidoClient.ihk(TOPIC, params, true, true);
      }
    } catch (Throwable e) {
      tracer.logError("Hiido Report error:" + e);
    }

    ReportResponse response = new ReportResponse(null, Collections.emptyList(), 0L, 0L);
    return response;
  }

  /**
   * Keeps groups in the order their trace id first appears, so records A1, B1, A2 give two groups:
   * A holding A1 and A2, then B holding B1. Lookup is a linear scan, so cost grows with the number
   * of distinct traces.
   */
  private List<SpanGroup> groupSpans(List<SpanRecord> records) {
    List<SpanGroup> spanGroupList = new ArrayList<SpanGroup>();

    for (SpanRecord spanRecord : records) {
      String traceId = spanRecord.context.traceId;
      SpanGroup spanGroup = findGroup(spanGroupList, traceId);
      if (spanGroup == null) {
        spanGroup = new SpanGroup();
        spanGroup.traceId = traceId;
        spanGroup.addSpan(convertSpan(spanRecord));
        spanGroupList.add(spanGroup);
      } else {
        spanGroup.addSpan(convertSpan(spanRecord));
      }
    }
    return spanGroupList;
  }

  /**
   * The record's duration is copied into durationMicros; null tag, reference or log lists stay
   * null in the output.
   */
  private SpanData convertSpan(SpanRecord record) {
    SpanData spanData = new SpanData();
    spanData.traceId = record.context.traceId;
    spanData.spanId = record.context.spanId;
    spanData.startTime = record.startTime;
    spanData.operationName = record.operationName;
    spanData.durationMicros = record.duration;
    spanData.tags = convertTags(record.tags);
    spanData.references = convertReferences(record.references);
    spanData.logs = convertLogs(record.logs);
    return spanData;
  }

  private List<SpanLog> convertLogs(List<LogEntry> events) {
    if (events != null) {
      List<SpanLog> hiidoLogs = new ArrayList<SpanLog>(events.size());
      for (LogEntry log : events) {
        hiidoLogs.add(convertLog(log));
      }
      return hiidoLogs;
    }
    return null;
  }

  private SpanLog convertLog(LogEntry log) {
    SpanLog spanLog = new SpanLog();
    spanLog.timestamp = log.timestamp;
    spanLog.fields = convertTags(log.fields);
    return spanLog;
  }

  private List<Map<String, String>> convertReferences(List<SpanReference> references) {
    if (references == null) {
      return null;
    }

    List<Map<String, String>> hiidoReferences = new ArrayList<Map<String, String>>();
    for (SpanReference reference : references) {
      // Capacity 3 fits the three keys; when the reference has no context only reftype is put.
      Map<String, String> tmpReference = new HashMap<String, String>(3);
      tmpReference.put("reftype", reference.referenceType);
      if (reference.context != null) {
        tmpReference.put("spanId", reference.context.spanId);
        tmpReference.put("traceId", reference.context.traceId);
      }
      hiidoReferences.add(tmpReference);
    }
    return hiidoReferences;
  }

  private Map<String, Object> convertTags(List<TagEntry> tagEntries) {
    if (tagEntries != null) {
      Map<String, Object> hiidoTags = new HashMap<String, Object>(tagEntries.size());
      for (TagEntry tagEntry : tagEntries) {
        // Duplicate keys keep the last entry's value, so tags k=1 then k=2 give k=2.
        hiidoTags.put(tagEntry.key, tagEntry.value);
      }
      return hiidoTags;
    }
    return null;
  }

  private SpanGroup findGroup(List<SpanGroup> spanGroupList, String traceId) {
    for (SpanGroup spanGroup : spanGroupList) {
      // A record's trace id must be non-null here, as equals is called on it.
      if (traceId.equals(spanGroup.traceId)) {
        return spanGroup;
      }
    }
    return null;
  }
}
