/*
 * Keeps one process-wide tracer: register creates it on the first call and returns that same
 * tracer afterwards, ignoring later configs and the context; get returns null until register has
 * run.
 */
package com.tortemex.tracer;

import android.content.Context;

import com.tortemex.tracer.shared.AbstractTracer;
import com.tortemex.tracer.shared.ReporterConfig;

/** Holds the process's tracer, set up once by register. */
public class GlobalTracer {
    private static volatile AbstractTracer tracer;

    public static synchronized AbstractTracer register(Context context, ReporterConfig config) {
        if (tracer == null) {
            tracer = new AbstractTracer(config);
        }
        return tracer;
    }

    public static AbstractTracer get() {
        return tracer;
    }
}
