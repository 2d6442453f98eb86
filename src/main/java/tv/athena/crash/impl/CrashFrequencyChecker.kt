/*
 * Decides whether crashes are too frequent, using timestamps persisted through CrashTimeStore.
 * recordCrash drops entries older than the 150-second window, appends the current time and saves
 * the list. isTooFrequent prunes a loaded copy without saving it.
 */
package tv.athena.crash.impl

object CrashFrequencyChecker {
    /**
     * 崩溃时间间隔：150秒
     */
    private var frequencyWindowMillis: Long = 150 * 1000L
    /**
     * 间隔内的最大崩溃数量
     */
    private var maxCrashes: Long = 3

    /**
     * 记录崩溃
     */
    fun recordCrash() {
        val list = CrashTimeStore.loadCrashTimes()
        val now = System.currentTimeMillis()
        removeExpired(list, now, frequencyWindowMillis)
        list.add(now)
        CrashTimeStore.saveCrashTimes(list)
    }

    /**
     * 移除最早的一条崩溃记录
     */
    fun removeOldestCrash() {
        val list = CrashTimeStore.loadCrashTimes()
        if (list.isNotEmpty()) {
            // Index 0 is the oldest entry because recordCrash always appends.
            list.removeAt(0)
        }
        CrashTimeStore.saveCrashTimes(list)
    }

    private fun removeExpired(list: MutableList<Long>, now: Long, windowMillis: Long) {
        val expired = list.filter { now - it > windowMillis }
        list.removeAll(expired)
    }

    /**
     * 间隔内的崩溃数量是否达到上限
     */
    fun isTooFrequent(): Boolean {
        val list = CrashTimeStore.loadCrashTimes()
        removeExpired(list, System.currentTimeMillis(), frequencyWindowMillis)
        // With crashes at now-200s, now-100s and now-10s, the first is expired, two remain, and
        // the result is false.
        return list.size >= maxCrashes
    }
}
