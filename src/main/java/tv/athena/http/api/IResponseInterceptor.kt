package tv.athena.http.api

/**
 * Runs after a request ends, with its response (null on failure), the time it took in milliseconds
 * and the failure, if any.
 */
interface IResponseInterceptor {
    fun intercept(request: IRequest<*>, response: IResponse<*>?, cost: Long, e: Throwable?)
}
