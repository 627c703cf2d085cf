/*
 * Routes the user after PhoneInputFragment's phone lookup. A 2xx reply with a body is read for
 * data.type, and the chosen fragment replaces PhoneInputFragment in its container, with the phone
 * number as its "number" argument. Error replies give an invalid-number toast and failures a
 * try-again toast, each after the parent's loading dialog is dismissed.
 */
package app.login

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.gson.JsonObject

import com.dorteren.smartinsta.MyApplication

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import server.instamarket.R

class PhoneLoginCallback(
    val parentFragment: PhoneInputFragment,
    val phoneNumber: String
) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        parentFragment.loadingDialog.dismiss()

        if (response.isSuccessful && response.body() != null) {
            val mainObject = response.body()
            val dataObject = mainObject!!.get("data").asJsonObject
            var responseType = dataObject.get("type").asString

            val fragment: Fragment
            // "is_new" leads to the code screen, LoginCodeFragment; any other type, such as
            // "is_old", leads to LoginFragment.
            if (responseType == "is_new")
                fragment = LoginCodeFragment()
            else
                fragment = LoginFragment()

            val bundle = Bundle()
            bundle.putString("number", phoneNumber)
            fragment.arguments = bundle

            val fm: FragmentManager = parentFragment.activity!!.supportFragmentManager
            val fragmentTransaction: FragmentTransaction = fm.beginTransaction()
            fragmentTransaction.replace((parentFragment.view!!.parent as ViewGroup).id, fragment)
            fragmentTransaction.commit()
        } else {
            parentFragment.loadingDialog.dismiss()
            MyApplication.logger.showToast(parentFragment.requireContext(), parentFragment.getString(R.string.error_invalid_number))
        }
    }

    /**
     * Unlike a rejected number, a network failure is reported as something to retry.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        parentFragment.loadingDialog.dismiss()
        MyApplication.logger.showToast(parentFragment.requireContext(), parentFragment.getString(R.string.error_try_again_message))
    }


}
