package tv.athena.crash.api

/**
 * The crash report service, found through AxisCenter: start it once with the crash app id and the
 * device's guid, then adjust it through config().
 */
interface ICrashService {
    fun start(crashAppid: String, guid: String)

    fun config(): ICrashConfig

    /** True when the app has crashed too often lately. */
    fun crashFrequencyCheck(): Boolean
}
