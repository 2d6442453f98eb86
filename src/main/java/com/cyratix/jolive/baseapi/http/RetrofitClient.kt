/*
 * Shares one Retrofit instance, with a default Gson converter, across all callers.
 */
package com.cyratix.jolive.baseapi.http

import com.google.gson.GsonBuilder
import com.cyratix.jolive.baseapi.AppInjector
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * Built on first access to the object; Retrofit throws unless the region string is a valid
     * base URL.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(getBaseUrl())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        .build()

    private fun getBaseUrl() = AppInjector.channelConfig.getRegion()
}
