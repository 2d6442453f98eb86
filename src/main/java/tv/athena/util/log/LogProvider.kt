package tv.athena.util.log

/**
 * Where the application hands the utility libraries its logger; until then [LogFacade] writes to
 * android.util.Log.
 */
object LogProvider {

    @JvmStatic
    fun setLogger(logger: Logger) {
        LogFacade.logger = logger
    }
}
