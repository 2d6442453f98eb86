package tv.athena.http.api

/**
 * Runs before a request goes out; returning false stops the request.
 */
interface IRequestInterceptor {
    fun intercept(request: IRequest<*>): Boolean
}
