package tv.athena.live.streambase.model;

/**
 * What the SDK reports and records, and how often a report is retried.
 */
public class ReportConfig {
    public boolean reportEnabled = true;
    public boolean recordEnabled = false;
    public boolean traceEnabled = true;
    public int maxRetries = 10;
}
