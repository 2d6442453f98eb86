/*
 * Passes the Thunder SDK's leveled log lines to a LogCallback.
 */
package tv.athena.live.thunderimpl.callbackimpl;

import com.thunder.livesdk.IThunderLogCallback;

import tv.athena.live.thunderapi.callback.LogCallback;
import tv.athena.live.thunderimpl.ThunderLog;

/**
 * @Description: 将底层日志输出转发
 */
public class ThunderLogForwarder implements IThunderLogCallback {

    private LogCallback callback;

    public ThunderLogForwarder(LogCallback callback) {
        this.callback = callback;
        // The constructor also installs the same callback, even a null one, in the shared
        // ThunderLog singleton, so creating a forwarder changes where ThunderLog output goes.
        ThunderLog.INSTANCE.setCallback(callback);
    }


    @Override
    public void onThunderLogWithLevel(int level, String severity, String details) {
        if (callback != null) {
            callback.onLog(level, severity, details);
        }
    }
}
