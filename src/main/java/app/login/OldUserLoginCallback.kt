package app.login

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import c7.p_2

import com.dorteren.smartinsta.MyApplication

import m9.b_2
import m9.d_2
import m9.z_2

import server.instamarket.R

/**
 * On a successful response, opens code entry for the same phone number. Otherwise it shows an
 * invalid-number message.
 */
class OldUserLoginCallback(
    val parentFragment: LoginFragment,
    val phoneNumber: String
) : d_2<p_2> {

    override fun b(call: b_2<p_2>, response: z_2<p_2>) {
        parentFragment.loadingDialog.dismiss()
        if (response.a() && response.b != null) {
            val bundle = Bundle()
            bundle.putString("number", phoneNumber)
            val fragment = LoginCodeFragment()
            fragment.arguments = bundle
            val fm: FragmentManager = parentFragment.activity!!.supportFragmentManager
            val fragmentTransaction: FragmentTransaction = fm.beginTransaction()
            fragmentTransaction.replace((parentFragment.view!!.parent as ViewGroup).id, fragment)
            fragmentTransaction.commit()
        }else {
            parentFragment.loadingDialog.dismiss()
            MyApplication.logger.showToast(parentFragment.requireContext(), parentFragment.getString(R.string.error_invalid_number))
        }
    }

    override fun a(call: b_2<p_2>, t: Throwable) {
        // Network failures go through the parent's own error display, which is not the
        // invalid-number toast.
        parentFragment.showNetworkError()
    }
}
