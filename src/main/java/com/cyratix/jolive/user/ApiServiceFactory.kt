@file:JvmName("ApiServiceFactory")

package com.cyratix.jolive.user

import android.content.pm.PackageManager
import com.cyratix.jolive.baseapi.AppInjector
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The manifest's meta-data setting with the address of the business API server on this machine. */
const val API_URL_KEY = "jolive.api.url"

/**
 * Each call builds a new client, and every request from it carries the given token through
 * AuthInterceptor.
 * The setting API_URL_KEY, when the manifest has it, takes the given address's place.
 */
fun createApiService(token: String): Retrofit {
    val app = AppInjector.application
    val setting = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData?.getString(API_URL_KEY)
    return Retrofit.Builder().baseUrl("https://api-test.example")
            .apply { setting?.let { baseUrl(it) } }
            .addConverterFactory(GsonConverterFactory.create
            (GsonBuilder().create()))
            .client(OkHttpClient.Builder().addInterceptor(AuthInterceptor(token)).build())
            .build()
}
