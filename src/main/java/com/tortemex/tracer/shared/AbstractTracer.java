package com.tortemex.tracer.shared;

import android.util.Log;

import com.tortemex.tracer.model.ReportRequest;
import com.tortemex.tracer.model.SpanRecord;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.atg;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects finished spans and hands them to its recorder on flush. hiidoClient is the statistics
 * API the Hiido recorder sends through.
 */
public class AbstractTracer {
    private static final String TAG = "Tracer";

    final atg hiidoClient;
    private final AbstractRecorder recorder;
    private final List<SpanRecord> pending = new ArrayList<>();

    public AbstractTracer(ReporterConfig config) {
        hiidoClient = HiidoSDK.hsn().hui();
        recorder = new HiidoReporter(this, config);
    }

    public synchronized void record(SpanRecord span) {
        pending.add(span);
    }

    /** Reports the spans recorded since the last flush. */
    public void flush() {
        List<SpanRecord> spans;
        synchronized (this) {
            spans = new ArrayList<>(pending);
            pending.clear();
        }
        if (!spans.isEmpty()) {
            recorder.report(new ReportRequest(spans));
        }
        recorder.flush();
    }

    void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    void logError(String msg) {
        Log.e(TAG, msg);
    }
}
