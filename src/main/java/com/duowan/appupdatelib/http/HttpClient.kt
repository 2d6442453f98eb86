package com.duowan.appupdatelib.http

import com.duowan.appupdatelib.http.dns.DnsManager
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The one OkHttpClient that the check, the downloads and the reports share; host names are
 * resolved through DnsManager.
 */
object HttpClient {
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .dns(DnsManager.getInstance())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = client
}
