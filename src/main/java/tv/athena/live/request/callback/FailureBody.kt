/*
 * Holds failure details, and every field has a default, so any subset can be supplied.
 */
package tv.athena.live.request.callback

data class FailureBody(
    val msg: String? = null,
    val errorCode: Int = 0,
    val throwable: Throwable? = null,
    val max:Int = 0,
    val min:Int = 0
)
