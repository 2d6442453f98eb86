package tv.athena.http.api;

import java.util.Map;

import tv.athena.http.api.callback.ICallback;
import tv.athena.http.api.callback.IProgressListener;

/**
 * One HTTP request: its url, method, headers, parameters and body, run synchronously by execute or
 * asynchronously by enqueue. A Java interface so that Kotlin callers can use both request.url and
 * request.getUrl().
 */
public interface IRequest<T> {
    String getUrl();

    IRequest<T> setUrl(String url);

    String getMethod();

    IRequest<T> setMethod(String method);

    Map<String, String> getHeaders();

    String getHeader(String name);

    IRequest<T> addHeader(String name, String value);

    IRequest<T> addHeaders(Map<String, String> headers);

    Map<String, String> getHttpParams();

    String getHttpParam(String name);

    IRequest<T> addHttpParam(String name, String value);

    IRequest<T> addHttpParams(Map<String, String> params);

    void setBody(Object body);

    IRequest<T> setProgressListener(IProgressListener listener);

    IResponse<T> execute();

    void enqueue(ICallback<T> callback);

    boolean cancel();

    boolean isCanceled();
}
