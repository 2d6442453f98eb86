package com.bratevik.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background pool for the SDK's own work (HTTP reports and the like). */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "bratevik-task");
        t.setDaemon(true);
        return t;
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
