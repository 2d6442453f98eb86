/*
 * Wraps another RequestBody, forwarding its content type and length, and reports upload progress
 * while writing. writeTo routes the inner body's output through a ForwardingSink that counts bytes
 * after each write reaches the real sink and passes the total length and bytes so far to the
 * listener.
 */
package tv.athena.http

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink
import android.util.Log
import tv.athena.http.api.callback.IProgressListener

/**
 * ProgressRequestBody <br/>
 * 自定义重写写入方法，进度可根据写入量计算
 */
class ProgressRequestBody(var requestBody: RequestBody, var progressListener: IProgressListener?) :
    RequestBody() {

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    override fun contentLength(): Long {
        return requestBody.contentLength()
    }

    override fun writeTo(sink: BufferedSink) {
        // The flush pushes bytes still held in this buffer through the counting sink before
        // writeTo returns, so the last progress call reaches the full length.
        val bufferedSink = Okio.buffer(wrapSink(sink))
        requestBody.writeTo(bufferedSink)
        bufferedSink.flush()
    }


    /**
     * The counters are created per wrapper, so every writeTo starts from zero. A 1000-byte body
     * written as 512 then 488 reports (1000, 512) and then (1000, 1000). A length of zero is
     * fetched again on each write.
     */
    private fun wrapSink(delegate: Sink): Sink {
        return object : ForwardingSink(delegate) {
            var bytesWritten = 0L
            var totalLength = 0L
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                totalLength = if (totalLength == 0L) {
                    contentLength().apply {
                        Log.d("ProgressRequestBody", "ProgressRequestBody contentLength : $this")
                    }
                } else {
                    totalLength
                }
                bytesWritten += byteCount
                progressListener?.onProgressChange(totalLength, bytesWritten)
            }
        }
    }
}
