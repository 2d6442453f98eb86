package com.yy.mobile.scheduler;

/**
 * 任务调度器
 */
public interface Scheduler {

	/**
	 * 延迟执行任务
	 * 
	 * @param command
	 * @param delayMiliseconds
	 */
	void schedule(Runnable command, long delayMiliseconds);

	/**
	 * 按优先级延迟执行任务
	 * 
	 * @param command
	 * @param delayMiliseconds
	 * @param priority
	 */
	void scheduleWithPriority(Runnable command, long delayMiliseconds,
			int priority);

	/**
	 * 延迟执行任务并带回调
	 * 
	 * @param command
	 * @param callback
	 *            执行任务完成时的回调命令
	 * @param delayMiliseconds
	 */
	void scheduleWithCallback(Runnable command, Runnable callback,
			long delayMiliseconds);

	/**
	 * 按优先级延迟执行任务并带回调
	 * 
	 * @param command
	 * @param callback
	 *            执行任务完成时的回调命令
	 * @param delayMiliseconds
	 * @param priority
	 */
	void scheduleWithCallbackAndPriority(Runnable command, Runnable callback,
			long delayMiliseconds,int priority);

	/**
	 * 取消已经调度的任务
	 * 
	 * @param command
	 */
	void cancel(Runnable command);
}
