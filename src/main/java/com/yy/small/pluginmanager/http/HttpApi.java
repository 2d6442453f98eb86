/*
 * Declares callback-based HTTP contracts: posting a map of string parameters to a URL, and
 * downloading a URL to a file path. Each reports its outcome through ResponseCallback as a success
 * string or as an HTTP code and message.
 */
package com.yy.small.pluginmanager.http;

import java.util.Map;

public interface HttpApi {

    interface HttpPoster {

        void post(String url, Map<String, String> map, ResponseCallback callback);
    }

    interface FileDownloader {

        void download(String url, String path, ResponseCallback callback);

        void downloadWithExtra(String url, String path, Object extra, ResponseCallback responseCallback);
    }

    interface ResponseCallback {

        void onSuccess(String result);

        void onFailure(int httpCode, String msg);
    }
}
