/*
 * Carries a flag saying whether a periodic job's skip diagnostics get logged, plus a tag, and
 * renders both through toString for log lines.
 */
package tv.athena.live.streambase.trigger;

public class JobLogInfo {
    public boolean shouldPrint;
    public String jobTag;

    public JobLogInfo(boolean shouldPrint, String jobTag) {
        this.shouldPrint = shouldPrint;
        this.jobTag = jobTag;
    }

    @Override
    public String toString() {
        return "JobLogInfo{" +
                "shouldPrint=" + shouldPrint +
                ", jobTag='" + jobTag + '\'' +
                '}';
    }
}
