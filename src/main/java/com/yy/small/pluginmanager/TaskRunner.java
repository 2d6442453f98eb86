/*
 * Submits every task to a pool sized to the batch, so all of them run at the same time, then waits
 * on each future in turn and shuts the pool down. A failing task is only logged; the runner still
 * waits for the rest.
 */
package com.yy.small.pluginmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.yy.small.pluginmanager.log.PluginLog;

/**
 * Runs a batch of tasks at once, one pool thread each, and returns when every task has ended.
 */
public class TaskRunner {

    private static final String TAG = "TaskRunner";

    private final List<Runnable> mTasks;

    public TaskRunner(List<Runnable> tasks) {
        mTasks = tasks;
    }

    public void runAllInPool() {
        // newFixedThreadPool rejects a size of zero, so an empty batch returns first.
        if (mTasks.isEmpty()) {
            return;
        }
        ExecutorService pool = Executors.newFixedThreadPool(mTasks.size());
        try {
            List<Future<?>> futures = new ArrayList<>(mTasks.size());
            for (Runnable task : mTasks) {
                futures.add(pool.submit(task));
            }
            for (Future<?> future : futures) {
                try {
                    future.get();
                } catch (Exception e) {
                    PluginLog.errorWithThrowable(TAG, "task failed", e);
                }
            }
        } finally {
            pool.shutdown();
        }
    }
}
