package tv.athena.httpadapter

import tv.athena.http.api.IResponse

/**
 * A simple http request support string ,so will use String.class
 *
 * @param init extensical config
 * @return the response string body
 */
inline fun request(init: RequestBuilder<String>.() -> Unit): IResponse<String>? {
    val request = RequestBuilder<String>()
    // init only sets fields on the builder. Nothing is sent until execute.
    request.init()
    // Returns null when no IHttpService is registered.
    return request.execute(String::class.java)
}

/**
 * A simple http request execute on current
 *
 * @param resultType response class
 * @param init extensical config
 * @return the [IResponse]<M>
 */
inline fun <M> request(resultType: Class<M>, init: RequestBuilder<M>.() -> Unit): IResponse<M>? {
    val request = RequestBuilder<M>()
    request.init()
    return request.execute(resultType)
}

/**
 * A simple http request enqueue on worker
 *
 * @param init extensical config
 */
inline fun enqueue(init: RequestBuilder<String>.() -> Unit) {
    // Delegates to the typed overload with String as the result type.
    enqueue(String::class.java, init)
}

/**
 * A simple http request enqueue on worker
 *
 * @param resultType response class
 * @param init extensical config
 */
inline fun <M> enqueue(resultType: Class<M>, init: RequestBuilder<M>.() -> Unit) {
    val request = RequestBuilder<M>()
    request.init()
    // Results arrive only through callbacks set in init; nothing is returned here.
    request.enqueue(resultType)
}
