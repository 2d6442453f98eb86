package tv.athena.live.streambase.log;

import com.bratevik.base.SignalMessage;

/**
 * Takes the signalling SDK's report events into the live log; reportEnv is the report
 * environment handed to the SDK at init (0: release).
 */
public class LogReporter {
    private static final String TAG = "LogReporter";
    private static final LogReporter INSTANCE = new LogReporter();

    public int reportEnv = 0;

    public static LogReporter getInstance() {
        return INSTANCE;
    }

    public void report(SignalMessage message) {
        Logger.info(TAG, "report: module=%d, event=%d, %s", message.getModuleType(), message.getEventType(), message);
    }
}
