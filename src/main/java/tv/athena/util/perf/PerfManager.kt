/*
 * Routes request performance events to one replaceable listener. With no listener set, every call
 * does nothing and beginRequest returns -1.
 */
package tv.athena.util.perf

object PerfManager {
    var listener: PerfListener? = null

    @JvmStatic
    fun beginRequest(type: Int, uri: String): Int = listener?.beginRequest(type, uri) ?: -1

    @JvmStatic
    fun endRequest(type: Int, code: Int, respCode: String) {
        listener?.endRequest(type, code, respCode)
    }

    @JvmStatic
    fun logRequest(type: Int, uri: String, reqContext: String) {
        listener?.logRequest(type, uri, reqContext)
    }

    @JvmStatic
    fun logResponse(type: Int, reqContext: String, respCode: String) {
        listener?.logResponse(type, reqContext, respCode)
    }
}
