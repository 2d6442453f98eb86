/*
 * Treats an HTTP status code as success only when it lies between 200 and 299 inclusive.
 */
package tv.athena.filetransfer.impl.util

object HttpStatusChecker {

    fun isSuccessCode(code: Int) = (200 <= code && 299 >= code)
}
