/*
 * Holds the ManagedScheduler that ThreadPoolManager reads once; set it before the first
 * getOrCreate().
 */
package tv.athena.live.player.statistics.threadpool

import kotlin.jvm.JvmStatic

object ThreadPoolHolder{
    @JvmStatic
    var managedScheduler: ManagedScheduler? = null
    @JvmStatic
    fun initialize(){
    }
}
