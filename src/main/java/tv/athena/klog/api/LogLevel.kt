package tv.athena.klog.api

/**
 * Levels rise with severity from 1 to 5. They are var, not const, so they can be reassigned at
 * runtime.
 */
object LogLevel {

    /**
     * Priority constant for verbose logs; see ILog.v.
     */
    var LEVEL_VERBOSE: Int = 0x00000001

    /**
     * Priority constant for debug logs; see ILog.d.
     */
    var LEVEL_DEBUG: Int = 0x00000002

    /**
     * Priority constant for information logs; see ILog.i.
     */
    var LEVEL_INFO: Int = 0x00000003

    /**
     * Priority constant for warning logs; see ILog.w.
     */
    var LEVEL_WARN: Int = 0x00000004

    /**
     * Priority constant for error logs; see ILog.e.
     */
    var LEVEL_ERROR: Int = 0x00000005

    fun levelVerbose(): Int = LEVEL_VERBOSE

    fun levelDebug(): Int = LEVEL_DEBUG

    fun levelInfo(): Int = LEVEL_INFO

    /**
     * The level a log config starts with when none is set: information and above.
     */
    fun getDefaultLevel(): Int = LEVEL_INFO
}
