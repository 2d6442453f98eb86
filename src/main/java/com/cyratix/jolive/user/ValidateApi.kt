/*
 * Retrofit interface posting a ValidateRequest as JSON to the validate endpoint and suspending
 * until the parsed ValidateResponse arrives.
 */
package com.cyratix.jolive.user

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ValidateApi {
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/access/validate")
    suspend fun validate(@Body body: ValidateRequest) : ValidateResponse
}
