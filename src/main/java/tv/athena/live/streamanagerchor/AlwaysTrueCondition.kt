/*
 * Periodic-job guard that returns true on every check, so it never blocks a run.
 */
package tv.athena.live.streamanagerchor

import tv.athena.live.streambase.trigger.PeriodicJob

internal class AlwaysTrueCondition : PeriodicJob.JobGuard {
    override fun shouldTrigger(): Boolean = true
}
