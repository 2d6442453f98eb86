/*
 * Re-sends a request while the network is reachable and the response is unsuccessful, up to
 * maxRetries attempts in total, counting the first.
 */
package tv.athena.http.okhttp

import android.content.Context
import android.util.Log
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import tv.athena.http.HttpManager
import tv.athena.util.AppEnv
import tv.athena.util.NetworkUtils

class RetryInterceptor(private val maxRetries: Int) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        var request = chain.request()
        var response = chain.proceed(request)
        // The first call counts as attempt one, so maxRetries = 3 allows two retries, and
        // maxRetries <= 1 allows none.
        var retryCount = 1
        Log.d(HttpManager.tag,"RetryInterceptor = $retryCount response = $response")
        val context: Context? = AppEnv.getAppContext()
        // Without an app context, no retry happens and the first response is returned.
        if (context != null) {
            while (NetworkUtils.isNetworkAvailable(context) && !response.isSuccessful && retryCount < maxRetries) {
                retryCount++
                Log.d(HttpManager.tag,"RetryInterceptor = $retryCount response = $response")
                // The failed response is closed before it is replaced, so its connection is
                // released.
                response.close()
                response = chain.proceed(request)
            }
        }
        return response
    }
}
