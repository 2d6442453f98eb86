package com.yy.mobile.scheduler;

/**
 * Thread版本的Scheduler调度器，更多信息参见
 * {@link com.yy.mobile.scheduler.Scheduler}。
 */
public interface ThreadScheduler extends Scheduler {
	/**
	 * 延迟投递任务
	 * 
	 * @param r
	 * @param delayMills
	 */
	void scheduleDelayed(Runnable r, long delayMills);

	/**
	 * 投递任务
	 * 
	 * @param r
	 */
	void post(Runnable r);

	/**
	 * 移除任务
	 * 
	 * @param r
	 */
	void remove(Runnable r);

	boolean isIdle();

	/**
	 * Returns a SimpleScheduler, which adds nothing beyond the base Scheduler methods.
	 */
	SimpleScheduler getSimpleScheduler();
}
