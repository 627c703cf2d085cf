/*
 * Builds the profile tab. Each action view gets a ProfileClickListener whose mode is that view's
 * index in actions, so reordering the array changes what each view does. The profile request fills
 * the name, mobile and credit views, saves the gift amount and passes the credit to the shared
 * logger. referralCode stays null until that request succeeds.
 */
package com.dorteren.smartinsta.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.data.ApiClient
import app.data.LocalStorage
import app.dialogs.LoadingDialog
import app.login.ProfileClickListener
import com.dorteren.smartinsta.MyApplication
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import server.instamarket.R

/**
 * The profile tab: the user's details from the backend, and the actions of ProfileClickListener,
 * each view with its mode.
 */
class ProfileFragment : Fragment() {
    lateinit var preferences: LocalStorage
    lateinit var loadingDialog: LoadingDialog

    @JvmField
    var referralCode: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preferences = LocalStorage(requireContext())
        loadingDialog = LoadingDialog.create(requireActivity())
        // Modes run in this order, from 0 for edit profile to 6 for logout.
        val actions = intArrayOf(
            R.id.ll_edit_profile, R.id.ll_home, R.id.ll_referral, R.id.ll_transactions,
            R.id.ll_orders, R.id.ll_support, R.id.ll_logout
        )
        actions.forEachIndexed { mode, id -> view.findViewById<View>(id).setOnClickListener(ProfileClickListener(this, mode)) }
        ApiClient.service().getProfile("/public/api/user/profile", preferences.getToken()).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val body = response.body()
                // The view check skips the update once the view is gone, because the answer can
                // arrive after the user has left the tab.
                if (!response.isSuccessful || body == null || getView() == null) return
                // The data object must hold every key read below, or a missing one throws.
                val profile = body["data"].asJsonObject
                preferences.setGiftAmount(profile["gift_amount"].asInt)
                referralCode = profile["referral_code"].asString
                MyApplication.logger.setCredit(profile["credit_amount"].asString)
                view.findViewById<TextView>(R.id.tv_name).text = profile["name"].asString
                view.findViewById<TextView>(R.id.tv_mobile).text = profile["mobile"].asString
                view.findViewById<TextView>(R.id.tv_credit).text = "${getString(R.string.your_credit)}: ${profile["credit_amount"].asString}"
            }

            // A failed request leaves the views and referralCode as they were.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {}
        })
    }
}
