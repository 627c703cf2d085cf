/*
 * Hands out ApiService instances that all sit on one Retrofit client with Gson conversion.
 */
package app.data

import app.api.ApiService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit client that every request shares. It is built on first use, unless the host has
 * already set one.
 */
object ApiClient {
    @JvmField
    var retrofit: Retrofit? = null

    fun service(): ApiService {
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl("https://backend.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        // Each call makes a new service proxy over the same client.
        return retrofit!!.create(ApiService::class.java)
    }
}
