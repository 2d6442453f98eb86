package tv.athena.http.api;

import java.util.Map;

/**
 * The answer to one request. A Java interface so that Kotlin callers can use both
 * response.statusCode and response.getStatusCode(), response.result and response.getResult().
 */
public interface IResponse<T> {

    String getHeader(String key);

    Map<String, String> getHeaders();

    /**
     * Reports -1 when an implementation does not override it.
     */
    default int getStatusCode() {
        return -1;
    }

    T getResult();

    IRequest<T> getRequest();
}
