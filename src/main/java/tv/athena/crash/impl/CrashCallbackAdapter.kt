/*
 * Receives CrashReport's three crash-stage callbacks and forwards each to one optional
 * ICrashCallback held in this object's state. Before forwarding the pre-crash stage, it records
 * the crash time for frequency checking and flushes the log service. If no user log list is set
 * yet, it also attaches the paths of up to five log files. setCallback replaces any earlier
 * callback, and with none set every dispatch does nothing.
 */
package tv.athena.crash.impl

import com.yy.sdk.crashreport.CrashReport
import tv.athena.core.axis.AxisCenter
import tv.athena.crash.api.ICrashCallback
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.LogFacade

object CrashCallbackAdapter : CrashReport.CrashCallback {
    private var crashCallback: ICrashCallback? = null
    private var logTag: String = "CrashCallbackAdapter"

    fun getCallback(): ICrashCallback? {
        return crashCallback
    }

    fun setCallback(callback: ICrashCallback?) {
        crashCallback = callback
    }

    override fun preCrashCallback(
        flag: Boolean,
        name: String?,
        reason: String?,
        details: String?
    ) {
        CrashFrequencyChecker.recordCrash()
        // Flushes pending log output before the file list is read, so the attached files hold the
        // entries written up to the crash.
        AxisCenter.getService(ILogService::class.java)?.flushBlocking(1000)
        LogFacade.info("CrashCallbackAdapter", "preCrashCallback")
        // A list already set, for example through CrashConfigImpl.setUserLogList, is kept as it
        // is.
        if (CrashReport.getUserLogList() == null) {
            val fileLogList = AxisCenter.getService(ILogService::class.java)?.fileLogList()
            fileLogList?.let {
                val list = ArrayList<String>()
                for (f in fileLogList) {
                    // Only the first five files in fileLogList order are attached, and every file
                    // is still logged. With eight files, five paths go into the list and eight
                    // "filelist" lines are written.
                    if (list.size < 5) list.add(f.absolutePath).also {
                        LogFacade.info(logTag, "crash add list:"+f.absolutePath)
                    }
                    LogFacade.info(logTag, "filelist:"+f.absolutePath)
                }
                CrashReport.setUserLogList(list)
            }
        }
        dispatchPreCrash(flag, name, reason, details)
    }

    override fun crashCallback(name: String?, flag: Boolean, reason: String?, details: String?, extra: String?) {
        dispatchCrash(name, flag, reason, details, extra)
    }

    override fun afterCrashCallback(name: String?, flag: Boolean, reason: String?, details: String?, extra: String?) {
        dispatchAfterCrash(name, flag, reason, details, extra)
    }

    fun dispatchPreCrash(flag: Boolean, name: String?, reason: String?, details: String?) {
        crashCallback?.preCrashCallback(flag, name, reason, details)
    }

    fun dispatchCrash(name: String?, flag: Boolean, reason: String?, details: String?, extra: String?) {
        crashCallback?.crashCallback(name, flag, reason, details, extra)
    }

    fun dispatchAfterCrash(name: String?, flag: Boolean, reason: String?, details: String?, extra: String?) {
        crashCallback?.afterCrashCallback(name, flag, reason, details, extra)
    }
}
