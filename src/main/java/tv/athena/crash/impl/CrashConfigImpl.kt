/*
 * Fluent crash configuration: each setter forwards its value to CrashReport or ReportUtils and
 * returns this same singleton, so calls can be chained.
 */
package tv.athena.crash.impl

import com.yy.sdk.crashreport.CrashReport
import com.yy.sdk.crashreport.ReportUtils
import tv.athena.crash.api.ICrashCallback
import tv.athena.crash.api.ICrashConfig

object CrashConfigImpl : ICrashConfig {

    override fun setMainTheadCheckInterval(interval: Long): ICrashConfig {
        CrashReport.setANRCheckInterval(interval)
        return this
    }

    override fun setDynamicExtInfo(dynamicExtInfo: Map<String, String>): ICrashConfig {
        // The provider keeps the map reference it was given and returns it on every query, so
        // later changes to a mutable map passed in are reported too.
        CrashReport.setDynamicExtInfoProvider(MapExtInfoProvider(dynamicExtInfo))
        return this
    }

    override fun setGUid(guid: String): ICrashConfig {
        ReportUtils.setGUid(guid)
        return this
    }

    override fun setAppId(appId: String): ICrashConfig {
        ReportUtils.setAppId(appId)
        return this
    }

    override fun setVersion(version: String): ICrashConfig {
        ReportUtils.setVersion(version)
        return this
    }

    /**
     * Once a list is set here, CrashCallbackAdapter and the ANR listener in CrashService skip
     * their own log-file attachment, because both fill the list only when getUserLogList() returns
     * null.
     */
    override fun setUserLogList(list: List<String>): ICrashConfig {
        CrashReport.setUserLogList(list)
        return this
    }

    override fun addExtInfo(extInfo: Map<String, String>): ICrashConfig {
        CrashReport.addExtInfo(extInfo)
        return this
    }

    override fun setExtInfo(extInfo: Map<String, String>): ICrashConfig {
        CrashReport.setExtInfo(extInfo)
        return this
    }

    override fun setCrashCallback(callback: ICrashCallback): ICrashConfig {
        // The callback only receives events after CrashService.start has registered
        // CrashCallbackAdapter with CrashReport.
        CrashCallbackAdapter.setCallback(callback)
        return this
    }

    private class MapExtInfoProvider(private val dynamicExtInfo: Map<String, String>) : CrashReport.DynamicExtInfoProvider {
        override fun getExtInfo(): Map<String, String> {
            return dynamicExtInfo
        }
    }
}
