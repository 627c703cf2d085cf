package app.login

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import c7.p_2

import com.dorteren.smartinsta.MyApplication

import m9.b_2
import m9.d_2
import m9.z_2

import server.instamarket.R

/**
 * Handles the response to the phone-number request and routes the user according to the returned
 * type.
 */
class PhoneLoginCallback(
    val parentFragment: PhoneInputFragment,
    val phoneNumber: String
) : d_2<p_2> {

    override fun b(call: b_2<p_2>, response: z_2<p_2>) {
        parentFragment.loadingDialog.dismiss()

        if (response.a() && response.b != null) {
            val mainObject = response.b
            val dataObject = mainObject!!.m("data").g()
            var responseType = dataObject.m("type").j()

            val fragment: Fragment
            // Only "is_new" goes to code entry. Every other type, including unexpected ones, goes
            // to LoginFragment.
            if (responseType == "is_new")
                fragment = LoginCodeFragment()
            else
                fragment = LoginFragment()

            val bundle = Bundle()
            // The number is passed on under "number", the key LoginCodeFragment requires.
            bundle.putString("number", phoneNumber)
            fragment.arguments = bundle

            val fm: FragmentManager = parentFragment.activity!!.supportFragmentManager
            val fragmentTransaction: FragmentTransaction = fm.beginTransaction()
            // view!! throws if the parent fragment's view is already gone when the response
            // arrives.
            fragmentTransaction.replace((parentFragment.view!!.parent as ViewGroup).id, fragment)
            fragmentTransaction.commit()
        } else {
            parentFragment.loadingDialog.dismiss()
            MyApplication.logger.showToast(parentFragment.requireContext(), parentFragment.getString(R.string.error_invalid_number))
        }
    }

    override fun a(call: b_2<p_2>, t: Throwable) {
        parentFragment.loadingDialog.dismiss()
        MyApplication.logger.showToast(parentFragment.requireContext(), parentFragment.getString(R.string.error_try_again_message))
    }


}
