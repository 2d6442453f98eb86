/*
 * Starts crash reporting once. It initialises CrashReport with the app id, guid, app context,
 * market and log adapter, then registers CrashCallbackAdapter and starts ANR detection. It also
 * installs a listener that, on each ANR, flushes logs and, if no user log list exists, attaches up
 * to two log file paths. start is synchronized and guarded by a flag, so repeated calls on an
 * instance log a warning and return. config returns the shared CrashConfigImpl, and
 * crashFrequencyCheck delegates to CrashFrequencyChecker.
 */
package tv.athena.crash.impl

import android.app.ActivityManager
import com.yy.sdk.crashreport.CrashReport
import com.yy.sdk.crashreport.anr.ANRDetector
import tv.athena.core.axis.AxisCenter
import tv.athena.crash.api.ICrashConfig
import tv.athena.crash.api.ICrashService
import tv.athena.crash.impl.log.CrashLogAdapter
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.LogFacade
import tv.athena.util.AppEnv
import tv.athena.util.MarketUtils

class CrashService : ICrashService {

    private val TAG = "CrashService"

    /**
     * The flag belongs to this instance, and ICrashService$$AxisBinder builds a new CrashService
     * on each createService call.
     */
    private var inited: Boolean = false

    @Synchronized
    override fun start(crashAppid: String, guid: String) {
        if (inited) {
            LogFacade.warn(TAG, "crash have inited")
            return
        }
        CrashReport.init(
                CrashReport.CrashReportBuilder()
                        .setAppId(crashAppid)
                        .setGUid(guid)
                        .setContext(AppEnv.getAppContext())
                        .setAppMarket(MarketUtils.getMarket(AppEnv.getAppContext()))
                        .setLogger(CrashLogAdapter()))

        CrashReport.setCrashCallback(CrashCallbackAdapter)
        CrashReport.startANRDetecting(AppEnv.getAppContext())

        CrashReport.setANRListener(object : ANRDetector.ANRListener {
            override fun onANRDetected(info: ActivityManager.ProcessErrorStateInfo) {
                LogFacade.info("CrashService", "onANRDetected")
                AxisCenter.getService(ILogService::class.java)?.flushBlocking(1000)
                if (CrashReport.getUserLogList() == null) {
                    val fileLogList = AxisCenter.getService(ILogService::class.java)?.fileLogList()
                    fileLogList?.let {
                        val list = ArrayList<String>()
                        for (f in fileLogList) {
                            // ANR reports attach at most two log files, while the crash path in
                            // CrashCallbackAdapter attaches up to five.
                            if (list.size < 2) list.add(f.absolutePath).also {
                                LogFacade.info(TAG, "anr add list:" + f.absolutePath)
                            }
                            LogFacade.info(TAG, "filelist:" + f.absolutePath)
                        }
                        CrashReport.setUserLogList(list)
                    }
                }
            }
        })
        // Set only after every registration step, so if one of them throws the flag stays false
        // and a later start runs again.
        inited = true
    }

    override fun config(): ICrashConfig {
        return CrashConfigImpl
    }


    override fun crashFrequencyCheck(): Boolean {
        return CrashFrequencyChecker.isTooFrequent()
    }
}
