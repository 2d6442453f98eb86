package tv.athena.util

/**
 * The app's own values that the athena libraries hand on: the market channel it was built for.
 */
object AppInfo {

    @JvmStatic
    val channel: String?
        get() = MarketUtils.getMarket(AppEnv.getAppContext())
}
