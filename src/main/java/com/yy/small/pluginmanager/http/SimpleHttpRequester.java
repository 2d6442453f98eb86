/*
 * Runs POST requests and file downloads with HttpURLConnection on one background worker thread, so
 * requests execute one at a time in the order they were submitted. The public entry points only
 * queue a task. The private do* methods open the connection, send or fetch the data, and call the
 * callback on that worker thread. A POST sends its map as a URL-encoded body and passes back the
 * response text. A download streams a 2xx body into a ".temp" file next to the target and renames
 * it onto the target path once the transfer ends without an exception.
 */
package com.yy.small.pluginmanager.http;

import android.os.Build;

import com.yy.small.pluginmanager.log.PluginLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SimpleHttpRequester implements HttpApi.FileDownloader, HttpApi.HttpPoster {

    private static final String logTag = "SimpleHttpRequester";

    /**
     * Single-thread pool shared by posts and downloads, so a long download delays every post
     * queued after it.
     */
    private ExecutorService executor;

    /**
     * Milliseconds (60 000, one minute), used as both the connect timeout and the read timeout.
     */
    private static final int connectTimeout = 60 * 1000;

    public SimpleHttpRequester() {
        // One core thread, one maximum thread and an unbounded queue: tasks are never rejected for
        // capacity and never run in parallel. The 60-second keep-alive only matters once core
        // threads are allowed to time out.
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());

        // allowCoreThreadTimeOut exists only from API level 9. With it, the idle worker exits
        // after 60 seconds and a new one starts with the next task.
        if (Build.VERSION.SDK_INT >= 9) {
            poolExecutor.allowCoreThreadTimeOut(true);
        }
        executor = poolExecutor;
    }

    @Override
    public void post(final String url, final Map<String, String> params, final HttpApi.ResponseCallback callback) {
        // Returns at once. The callback runs later on the worker thread, so callers that touch UI
        // state must hand the result over to their own thread.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                doPost(url, params, callback);
            }
        });
    }

    private void doPost(String url, Map<String, String> params, HttpApi.ResponseCallback callback) {

        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(connectTimeout);
            // The read timeout keeps a stalled server from blocking the single worker and
            // every request queued behind it.
            connection.setReadTimeout(connectTimeout);

            if (Build.VERSION.SDK_INT > 13) {
                // Asks the server to close the connection after the response instead of keeping it
                // open for reuse.
                connection.setRequestProperty("Connection", "close");
            }

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());

            String data = buildQueryString(params);
            // writeBytes keeps only the low eight bits of each char; the encoded body is ASCII.
            outputStream.writeBytes(data);
            outputStream.flush();
            outputStream.close();

            if (callback != null) {
                // an error status is reported as a failure; any other response body counts as success
                int responseCode = connection.getResponseCode();
                // HTTP_BAD_REQUEST is 400, so for example a 404 goes to onFailure(404, …) while a
                // 201 goes to onSuccess.
                if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    callback.onFailure(responseCode, readResponse(connection));
                } else {
                    callback.onSuccess(readResponse(connection));
                }
            }
        } catch (Exception e) {
            PluginLog.errorWithThrowable(logTag, "Connected Error! Exception:", e);

            if (callback != null) {
                try {
                    // Reports the status code if one can still be read. readResponse returns ""
                    // instead of throwing, even when the connection was never opened, because its
                    // own catch absorbs that failure.
                    callback.onFailure(connection != null ? connection.getResponseCode() : 0, readResponse(connection));
                } catch (Exception failException) {
                    // Reached when getResponseCode itself failed, so the code falls back to 0.
                    callback.onFailure(0, readResponse(connection));
                }
            }
        } finally {
            if (connection != null) {
                // Disconnects on the success and the exception path alike.
                connection.disconnect();
            }
        }
    }

    /**
     * Joins entries as key=value&key=value in map iteration order, with keys and values
     * form-encoded as UTF-8; a null or empty map gives an empty body.
     */
    private String buildQueryString(Map<String, String> params) throws UnsupportedEncodingException {
        String queryString = "";

        if (params != null && !params.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    stringBuilder.append("&");
                }
                // Example: the entry "a b" → "x&y" is written as a+b=x%26y; a null key or value
                // makes encode throw, which doPost's catch turns into a failure callback.
                stringBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                stringBuilder.append("=");
                stringBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            queryString = stringBuilder.toString();
        }
        return queryString;
    }

    /**
     * Reads the whole body with the platform default charset and joins lines without separators,
     * so "a\nb" comes back as "ab". Any read error is logged and yields "".
     */
    private String readResponse(HttpURLConnection connection) {
        InputStream inputStream = null;
        StringBuilder response = null;
        try {
            inputStream = connection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            response = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line);
            }
        } catch (Exception e) {
            PluginLog.errorWithThrowable(logTag, "get http response error", e);

            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    PluginLog.errorWithThrowable(logTag, "close stream error", e);
                }
            }
        }

        // response is non-null here because the catch block returns before this point.
        return response.toString();
    }

    @Override
    public void download(final String url, final String filePath, final HttpApi.ResponseCallback callback) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                doDownload(url, filePath, callback);
            }
        });
    }

    @Override
    public void downloadWithExtra(String url, String filePath, Object extra, HttpApi.ResponseCallback callback) {
        // The extra object is ignored; this behaves exactly like download.
        download(url, filePath, callback);
    }

    private void doDownload(String url, String filePath, HttpApi.ResponseCallback callback) {

        HttpURLConnection connection = null;

        boolean result = true;
        try {
            URL resourceUrl = new URL(url);
            connection = (HttpURLConnection) resourceUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(connectTimeout);

            if (Build.VERSION.SDK_INT > 13) {
                connection.setRequestProperty("Connection", "close");
            }

            // only a successful response body is written to the file
            int responseCode = connection.getResponseCode();

            // HTTP_OK is 200 and HTTP_MULT_CHOICE is 300, so only codes 200–299, including 206,
            // reach the file writer.
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                result = downloadToFile(connection, filePath);
            } else {
                PluginLog.error(logTag, "download failed, http code: %d, url: %s", responseCode, url);
                result = false;
            }
        } catch (Exception e) {
            PluginLog.errorWithThrowable(logTag, "Connected Error! Exception:", e);
            result = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // Runs after the finally block has disconnected. On success it receives the target path;
        // every failure is reported as code 0 with an empty message, and the HTTP status goes only
        // to the log.
        if (callback != null) {
            if (result) {
                callback.onSuccess(filePath);
            } else {
                callback.onFailure(0, "");
            }
        }
    }

    /**
     * Streams the body into filePath + ".temp" and moves it onto filePath only when the copy
     * succeeded. Returns false on any write error or failed rename.
     */
    private boolean downloadToFile(HttpURLConnection connection, String filePath) {
        boolean result = true;
        OutputStream outputStream = null;
        String updateFilePath = "";

        try {
            int contentLength = connection.getContentLength();
            long currentLength = 0;

            File tempFile;
            try {
                ensureFolder(filePath);

                tempFile = new File(filePath + ".temp");

                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }

                updateFilePath = tempFile.getPath();

                // Only a 206 Partial Content response appends to an existing temp file; any other
                // code opens it truncated, which discards earlier bytes.
                boolean append = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                outputStream = new FileOutputStream(tempFile, append);

                // Read after the stream is opened, so it is 0 unless appending. Example: a 206
                // with Content-Length 500 and 1000 bytes already in the temp file gives a total of
                // 1500, with progress starting at 1000.
                currentLength = tempFile.length();
                contentLength = (int) (contentLength + currentLength);

                byte[] buffer = new byte[4096];
                int len = 0;
                InputStream inputStream = connection.getInputStream();
                while ((len = inputStream.read(buffer)) != -1) {
                    currentLength += len;
                    outputStream.write(buffer, 0, len);

                    // getContentLength returns -1 when the length is unknown. With an empty temp
                    // file the total then stays negative and no progress is reported.
                    if (contentLength > 0) {
                        reportProgress(contentLength, currentLength);
                    }
                }

            } catch (Exception e) {
                result = false;
                PluginLog.errorWithThrowable(logTag, "download error, updateFilePath=%s, exception", e, filePath);
            }
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    PluginLog.errorWithThrowable(logTag, "close file error", e);
                }
            }
        }

        // A failed transfer leaves the .temp file on disk and the target path untouched.
        if (result) {
            if (renameFile(updateFilePath, filePath)) {
                return result;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Replaces newName with oldName, deleting any existing target first because File.renameTo does
     * not reliably overwrite. Returns false only when the rename itself fails.
     */
    private boolean renameFile(String oldName, String newName) {
        File oldFile = new File(oldName);
        File newFile = new File(newName);

        if (newFile.exists()) {
            newFile.delete();
        }

        if (!oldFile.renameTo(newFile)) {
            PluginLog.error(logTag, "rename file error, oldName=%s, newName=%s", oldName, newName);
            return false;
        }
        return true;
    }

    /**
     * Progress only goes to the verbose log; no caller is notified.
     */
    private void reportProgress(int totalBytes, long currentBytes) {
        PluginLog.verbose(logTag, "on download progress: %d, %d", totalBytes, currentBytes);
    }

    /**
     * Creates the directory at the given path, with any missing parents, when nothing exists
     * there. A failure is only logged, and the caller carries on.
     */
    private void ensureFolder(String folderPath) {
        File file = new File(folderPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                PluginLog.error(logTag, "create folder failed, file path: %s", folderPath);
            }
        }
    }
}
