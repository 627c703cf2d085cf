/*
 * Completes logout when the backend answers. On success it clears the stored token and the
 * logged-in flag, opens LoginActivity and finishes the host activity, in that order. Every other
 * outcome only closes the dialog and shows the try-again toast.
 */
package app.login

import android.content.Intent
import com.dorteren.smartinsta.Activity.LoginActivity
import com.dorteren.smartinsta.Fragment.ProfileFragment
import com.dorteren.smartinsta.MyApplication
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import server.instamarket.R

/**
 * The answer to the logout request: once the backend agrees, the stored login is cleared and the
 * login screen opens; otherwise the login stays.
 */
class LogoutCallback(val fragment: ProfileFragment) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        // A non-2xx answer takes the failure path, with the HTTP message as the error.
        if (!response.isSuccessful) return onFailure(call, Exception(response.message()))
        fragment.loadingDialog.dismiss()
        // Clearing both values means LoginActivity shows the phone step instead of going straight
        // to MainActivity.
        fragment.preferences.setAccessToken("")
        fragment.preferences.setLoggedIn(false)
        fragment.startActivity(Intent(fragment.requireContext(), LoginActivity::class.java))
        fragment.requireActivity().finish()
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        fragment.loadingDialog.dismiss()
        MyApplication.logger.showToast(fragment.requireContext(), fragment.getString(R.string.error_try_again_message))
    }
}
