/*
 * Declares the Retrofit endpoints, relative to the api/v1/ base set in ApiClient, as suspend
 * functions that return Gson-parsed models and throw HttpException on non-2xx responses. Request
 * bodies are untyped maps serialized as JSON objects, so their field names are not checked at
 * compile time.
 */
package com.weldanix.sender.core

import com.weldanix.sender.core.model.Me
import com.weldanix.sender.core.model.Order
import com.weldanix.sender.core.model.OrderList
import com.weldanix.sender.core.model.OtpSent
import com.weldanix.sender.core.model.PlaceSearchResponse
import com.weldanix.sender.core.model.Placed
import com.weldanix.sender.core.model.Quote
import com.weldanix.sender.core.model.ReverseResponse
import com.weldanix.sender.core.model.Tokens
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface Api {
    // --- Auth (login) ---
    @POST("auth/otp/request")
    suspend fun requestOtp(@Body body: Map<String, String>): OtpSent

    @POST("auth/otp/verify")
    suspend fun verifyOtp(@Body body: Map<String, String>): Tokens

    // --- Sender ---
    @GET("sender/me")
    suspend fun me(): Me

    @PUT("sender/profile")
    suspend fun saveProfile(@Body body: Map<String, String>): Me

    /**
     * lat and lng are optional; Retrofit leaves out a query parameter whose value is null, so a
     * search without a position sends only q.
     */
    @GET("sender/places/search")
    suspend fun searchPlaces(
        @Query("q") q: String,
        @Query("lat") lat: Double? = null,
        @Query("lng") lng: Double? = null,
    ): PlaceSearchResponse

    @GET("sender/places/reverse")
    suspend fun reverse(
        @Query("lat") lat: Double,
        @Query("lng") lng: Double,
    ): ReverseResponse

    @GET("sender/quote")
    suspend fun quote(
        @Query("pickupLat") pickupLat: Double,
        @Query("pickupLng") pickupLng: Double,
        @Query("dropoffLat") dropoffLat: Double,
        @Query("dropoffLng") dropoffLng: Double,
        @Query("size") size: String,
    ): Quote

    @POST("sender/orders")
    suspend fun placeOrder(@Body body: Map<String, @JvmSuppressWildcards Any?>): Placed

    @GET("sender/orders")
    suspend fun orders(): OrderList

    @GET("sender/orders/{id}")
    suspend fun order(@Path("id") id: String): Order

    @POST("sender/orders/{id}/cancel")
    suspend fun cancel(@Path("id") id: String, @Body body: Map<String, String>): Order

    @POST("sender/orders/{id}/rate")
    suspend fun rate(@Path("id") id: String, @Body body: Map<String, Int>): Order
}
