/*
 * Declares the Retrofit calls to the backend; each returns a Call that the caller enqueues.
 * Methods taking @Url get a path, such as the companion's constants, which Retrofit resolves
 * against the client's base URL. The fixed-path GETs add the page query that the list screens
 * count up from 1.
 */
package app.api

import app.models.OrdersResponse
import app.models.ProductListResponse
import app.models.ReferralResponse
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The backend's API. Most calls take their path from the caller; the token goes in the
 * Authorization header as stored ("Bearer ...").
 */
interface ApiService {
    @GET
    fun getProfile(@Url url: String, @Header("Authorization") token: String): Call<JsonObject>

    @POST
    fun postTransaction(@Url url: String, @Body body: JsonObject, @Header("Authorization") token: String): Call<JsonObject>

    /**
     * postJson sends no Authorization header. The login screens use it for the mobile check and
     * the code request.
     */
    @POST
    fun postJson(@Url url: String, @Body body: JsonObject): Call<JsonObject>

    /**
     * request sends a POST with no body and only the token.
     */
    @POST
    fun request(@Url url: String, @Header("Authorization") token: String): Call<JsonObject>

    @POST
    fun postRequest(@Url url: String, @Body body: JsonObject, @Header("Authorization") token: String): Call<JsonObject>

    @GET("/public/api/items")
    fun getProducts(@Header("Authorization") token: String, @Query("page") page: Int): Call<ProductListResponse>

    @GET("/public/api/user/orders")
    fun getOrders(@Header("Authorization") token: String, @Query("page") page: Int): Call<OrdersResponse>

    /**
     * Retrofit leaves out the code query when code is null.
     */
    @GET("/public/api/user/referrals")
    fun getReferrals(@Header("Authorization") token: String, @Query("code") code: String?, @Query("page") page: Int): Call<ReferralResponse>

    companion object {
        const val CHECK_MOBILE_PATH = "/public/api/check-mobile"
        const val SEND_OTP_PATH = "/public/api/send-otp"
        const val SET_PASSWORD_PATH = "/public/api/user/set-password"
        const val ORDER_STORE_PATH = "/public/api/order/store"
    }
}
