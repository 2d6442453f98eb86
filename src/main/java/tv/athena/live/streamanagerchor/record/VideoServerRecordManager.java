/*
 * Drives a server-side recording for the current channel. Starting asks for a task id. When the
 * callback delivers it, one start request is sent at once and a periodic job repeats it every ten
 * seconds. Stopping cancels that job and sends a stop request for the current task id. The
 * stopRequested flag lets a stop that arrives before the id still take effect once the id comes
 * back.
 */
package tv.athena.live.streamanagerchor.record;

import android.text.TextUtils;

import tv.athena.live.streambase.YLKLive;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.services.Service;
import tv.athena.live.streambase.trigger.PeriodicJob;
import tv.athena.live.streambase.trigger.PeriodicTrigger;
import tv.athena.live.streambase.trigger.TimerPulse;

public class VideoServerRecordManager {

    private static final String TAG = "YLKRecordManager";

    private long uid;
    private String programId;
    /**
     * Both fields are volatile, so a write in one thread, such as the task-id callback, is visible
     * to reads in another.
     */
    private volatile String taskId;
    private volatile boolean stopRequested;
    private PeriodicJob heartbeatJob;
    private final PeriodicTrigger periodicTrigger = new PeriodicTrigger(new TimerPulse(TAG));

    private YLKLive ylkLive;

    public VideoServerRecordManager(YLKLive ylkLive) {
        this.ylkLive = ylkLive;
    }

    public void startVideoServerRecord(long uid, String programId) {
        Logger.info(TAG, "startVideoServerRecord uid:" + uid + " programId:" + programId);
        this.uid = uid;
        this.programId = programId;
        stopRequested = false;

        Service.getInstance().launchIdentified(new RecordIdOperation(ylkLive.getChannel(), uid, programId, new RecordIdOperation.TaskIdCallback() {
            @Override
            public void onTaskId(String taskId) {
                setTaskId(taskId);
                // A stop issued while the id was pending found no task id and only set this flag,
                // so the stop is finished now with the fresh id instead of starting heartbeats.
                if (stopRequested) {
                    stopVideoServerRecord();
                    return;
                }
                sendHeartbeat(); // 第一次启动发送心跳
                startHeartbeat();
            }
        }));
    }

    public void stopVideoServerRecord() {
        stopRequested = true;
        // 停止定时发送心跳任务
        stopHeartbeat();

        // With no id yet nothing is sent; stopRequested, already set above, makes the pending
        // callback finish the stop.
        if(TextUtils.isEmpty(taskId)) {
            Logger.info(TAG, "stopVideoServerRecord taskId invalid");
            return;
        }

        Service.getInstance().launchIdentifiedWithRetry(new StopRecordOperation(ylkLive.getChannel(), uid, programId, taskId), null, null);
        Logger.info(TAG, "stopVideoServerRecord uid:" + uid + " taskId:" + taskId);
        // Cleared so that later heartbeats and repeated stops skip sending for the ended task.
        taskId = null;
    }

    private void startHeartbeat() {
        // Guarded so a second task id does not add a second job; an existing job simply uses the
        // newer taskId on its next run.
        if (heartbeatJob == null) {
            PeriodicJob.JobGuard always = new PeriodicJob.JobGuard() {
                @Override
                public Boolean shouldTrigger() {
                    return true;
                }
            };
            heartbeatJob = new PeriodicJob(10 * 1000L, true, always, new PeriodicJob.JobExecutor() {
                @Override
                public void fire(PeriodicJob job, PeriodicJob.JobCallback callback) {
                    sendHeartbeat();
                    callback.onResult(job, true);
                }
            });
            periodicTrigger.addJob(heartbeatJob);
            periodicTrigger.start();
        }
    }

    private void stopHeartbeat() {
        if (heartbeatJob != null) {
            periodicTrigger.stop();
            periodicTrigger.removeJob(heartbeatJob);
            heartbeatJob = null;
        }
    }

    private void sendHeartbeat() {

        if(TextUtils.isEmpty(taskId)) {
            Logger.info(TAG, "timerSendHeartbeat taskId invalid");
            return;
        }

        Service.getInstance().launchIdentifiedWithRetry(new StartRecordOperation(ylkLive.getChannel(), uid, programId, taskId), null, null);
        Logger.info(TAG, "timerSendHeartbeat uid:" + uid + " taskId:" + taskId);
    }

    private void setTaskId(String taskId) {
        Logger.info(TAG, "setTaskId = " + taskId);
        this.taskId = taskId;
    }
}
