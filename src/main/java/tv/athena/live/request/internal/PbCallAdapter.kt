/*
 * Stores the module, server and function names of a request alongside the base settings. Its
 * result enqueue logs the adapter and then runs only the base presence checks, and toString
 * renders the fields for that log.
 */
package tv.athena.live.request.internal

import android.util.Log
import com.google.protobuf.nano.MessageNano
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.StreamCallback
import java.util.ArrayList

/**
 * Athena协议版本默认value
 */
internal class PbCallAdapter<RSP : MessageNano> : BaseCallAdapter<RSP>() {

    // region param
    var moduleName: String? = null //协议中的module
    var serverName: String? = null //协议中的Servicename
    var funcName: String? = null //协议中的func

    // endregion


    override fun enqueue(callback: RequestResultCallback<RSP>?) {
        // The log line is written before the base checks, so a rejected call still appears in the
        // log.
        Log.i("CallAdapter", "enqueue called, param = $this")
        super.enqueue(callback)
    }

    override fun enqueue(callback: StreamCallback?) {

    }

    private fun IntArray?.toIntList(): ArrayList<Int> {
        val list = ArrayList<Int>()
        this ?: return list
        for (i in this) {
            list.add(i)
        }
        return list
    }

    /**
     * Lists request, funcName, serverName, retry range contents, timeout, response class and
     * strategy code; moduleName is not included.
     */
    override fun toString(): String {
        return buildString {
            append("CallAdapter(reqParam=")
            append(request)
            append(", funcName=")
            append(funcName)
            append(", serverName=")
            append(serverName)
            append(", ")
            append("retryRange=")
            // contentToString prints the array elements, or null when no range is set.
            append(retryRange?.contentToString())
            append(", timeout=")
            append(timeout)
            append(',')
            append(" clazz=")
            append(responseClass)
            append(", retryStrategy=")
            append(retryStrategy)
            append(')')
        }
    }

}
