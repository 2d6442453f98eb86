/*
 * Keeps a process-wide SharedPreferences wrapper named CommonPref that reports oversized string
 * writes to an optional PrefMonitor.
 */
package tv.athena.util.pref

import android.content.Context
import android.content.SharedPreferences
import tv.athena.util.RuntimeInfo

class PrefStore private constructor(preferences: SharedPreferences): BasePref(preferences) {

    /**
     * 监控数据储存 key 对应 value 大小超 300 个字符的行为
     */
    private var monitor: PrefMonitor? = null

    /**
     * 通过设置监控实例对象，监听保存 key value 超过 300 个字符的行为
     */
    fun setMonitor(monitor: PrefMonitor) {
        this.monitor = monitor
    }

    companion object {
        @Volatile
        private var instance: PrefStore? = null

        @JvmStatic
        fun getInstance(): PrefStore {
            // Double-checked locking on the volatile field, so concurrent first calls create only
            // one instance.
            return instance ?: synchronized(PrefStore::class.java) {
                instance ?: PrefStore(
                    RuntimeInfo.sAppContext.getSharedPreferences("CommonPref", Context.MODE_PRIVATE)
                ).also { instance = it }
            }
        }
    }

    override fun putString(key: String, value: String) {
        super.putString(key, value)
        // The value is stored before this check. A 301-character value is reported and a
        // 300-character one is not.
        if (monitor != null && value.length > 300) {
            monitor!!.report(key, value, "CommonPref")
        }
    }
}
