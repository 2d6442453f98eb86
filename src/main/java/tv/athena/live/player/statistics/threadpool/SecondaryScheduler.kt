/*
 * Secondary TaskScheduler handed out by ManagedScheduler.getSecondaryScheduler().
 */
package tv.athena.live.player.statistics.threadpool

interface SecondaryScheduler : TaskScheduler
