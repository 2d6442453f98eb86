/*
 * Response contract whose statusCode getter yields -1 unless an implementation overrides it.
 */
package tv.athena.http.api

interface IResponse<T> {

    fun getHeader(key: String): String?

    fun getHeaders(): Map<String, String>?

    val statusCode: Int
        get() {
            return -1
        }

    fun getResult(): T?

    fun getRequest(): IRequest<T>?
}
