package com.yy.mobile.scheduler;

/**
 * Scheduler 的简单版本
 */
public interface SimpleScheduler extends Scheduler {

}
