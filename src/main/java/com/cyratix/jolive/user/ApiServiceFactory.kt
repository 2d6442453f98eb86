@file:JvmName("ApiServiceFactory")

package com.cyratix.jolive.user

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each call builds a new client, and every request from it carries the given token through
 * AuthInterceptor.
 */
fun createApiService(token: String): Retrofit {
    return Retrofit.Builder().baseUrl("https://api-test.example")
            .addConverterFactory(GsonConverterFactory.create
            (GsonBuilder().create()))
            .client(OkHttpClient.Builder().addInterceptor(AuthInterceptor(token)).build())
            .build()
}
