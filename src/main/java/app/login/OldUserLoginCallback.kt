/*
 * Handles the reply to LoginFragment's request. A 2xx reply with a body swaps in LoginCodeFragment
 * for the same phone number, in the container that holds LoginFragment's view. Any other reply
 * shows an invalid-number toast, and transport failures go to LoginFragment's showNetworkError.
 */
package app.login

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.gson.JsonObject

import com.dorteren.smartinsta.MyApplication

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import server.instamarket.R

class OldUserLoginCallback(
    val parentFragment: LoginFragment,
    val phoneNumber: String
) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        parentFragment.loadingDialog.dismiss()
        if (response.isSuccessful && response.body() != null) {
            val bundle = Bundle()
            bundle.putString("number", phoneNumber)
            val fragment = LoginCodeFragment()
            fragment.arguments = bundle
            // parentFragment must still have its activity and view when the reply arrives, or the
            // !! calls throw.
            val fm: FragmentManager = parentFragment.activity!!.supportFragmentManager
            val fragmentTransaction: FragmentTransaction = fm.beginTransaction()
            fragmentTransaction.replace((parentFragment.view!!.parent as ViewGroup).id, fragment)
            fragmentTransaction.commit()
        }else {
            parentFragment.loadingDialog.dismiss()
            MyApplication.logger.showToast(parentFragment.requireContext(), parentFragment.getString(R.string.error_invalid_number))
        }
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        parentFragment.showNetworkError()
    }
}
