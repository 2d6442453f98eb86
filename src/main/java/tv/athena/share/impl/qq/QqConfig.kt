/*
 * Holds the app id that QqShare falls back to when no consumer key resource is found.
 */
package tv.athena.share.impl.qq

object QqConfig {

    private var appId = ""

    fun getAppId(): String {
        return appId
    }

    fun setAppId(appId: String){
        this.appId = appId
    }

}
