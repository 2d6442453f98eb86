/*
 * Contract for request timing and logging callbacks that PerfManager forwards to when a listener
 * is set.
 */
package tv.athena.util.perf

interface PerfListener {

    fun beginRequest(type: Int, uri: String): Int

    fun endRequest(type: Int, code: Int, respCode: String)

    fun logRequest(type: Int, uri: String, content: String)

    fun logResponse(type: Int, content: String, respCode: String)
}
