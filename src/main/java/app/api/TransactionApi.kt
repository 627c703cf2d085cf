/*
 * A separate Retrofit interface that fetches one page of store items from a caller-given path,
 * sending the token.
 */
package app.api

import app.models.StoreResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.Url

interface TransactionApi {
    @GET
    fun getItems(@Url url: String, @Header("Authorization") token: String, @Query("page") page: Int): Call<StoreResponse>
}
