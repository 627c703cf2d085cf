/*
 * Hosts the bottom-bar tabs over a navigation host and records paid purchases. The bottom bar and
 * the nav controller live in the companion so other code can reach them. They are set only in
 * onCreate and so belong to the most recently created instance. startPurchase posts the gateway,
 * item and payload with the stored token, and on success hands the returned credit to the shared
 * logger.
 */
package com.dorteren.smartinsta.Activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.data.ApiClient
import app.data.LocalStorage
import app.dialogs.LoadingDialog
import com.dorteren.smartinsta.MyApplication
import com.google.gson.JsonObject
import me.ibrahimsn.lib.SmoothBottomBar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import server.instamarket.R

/**
 * The main screen: the store tab (first_fragment) and the profile tab, switched by the bottom bar.
 */
class MainActivity : AppCompatActivity() {
    lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        loadingDialog = LoadingDialog.create(this)
        // The nav_host view must hold a NavHostFragment, or this cast throws.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController
        bottomBar = findViewById(R.id.bottom_bar)
        // One copy of each tab: the profile sits on the store tab, which is never stacked twice
        val tabOptions = NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.first_fragment, false).build()
        bottomBar.onItemSelected = {
            navController.navigate(if (it == 0) R.id.first_fragment else R.id.profile_fragment, null, tabOptions)
        }
    }

    /**
     * Registers a paid purchase with the backend, as StoreActivity.submitTransaction does, and
     * keeps the credit that it answers.
     */
    fun startPurchase(itemId: Int, gateway: String, payload: String, data: Intent?) {
        val params = JsonObject()
        params.addProperty("gateway", gateway)
        params.addProperty("item", itemId)
        params.addProperty("payload", payload)
        ApiClient.service().postTransaction("/public/api/transaction/store", params, LocalStorage(this).getToken())
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    val body = response.body()
                    // Only a 2xx answer with a body counts as success. Any other answer goes to
                    // onFailure, so both cases show the pay_fail toast.
                    if (response.isSuccessful && body != null)
                        // The body must hold data.credit_amount, or this line throws inside the
                        // callback.
                        MyApplication.logger.setCredit(body["data"].asJsonObject["credit_amount"].asString)
                    else
                        onFailure(call, Exception(response.message()))
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    MyApplication.logger.toast(this@MainActivity, getString(R.string.pay_fail))
                }
            })
    }

    companion object {
        lateinit var bottomBar: SmoothBottomBar
        lateinit var navController: NavController
    }
}
