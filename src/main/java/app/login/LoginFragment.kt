/*
 * Asks for a login code for a number that already has an account. The number comes from the
 * "number" argument, which must be present or the !! throws. Submitting shows the loading dialog
 * and posts the number to the send-code path without a token. The callback gets this fragment and
 * the number.
 */
package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.api.ApiService
import app.data.ApiClient
import app.dialogs.LoadingDialog
import com.dorteren.smartinsta.MyApplication
import com.google.gson.JsonObject
import server.instamarket.R

/**
 * Login for a number that has an account: asks the backend to send a code to the number, and
 * OldUserLoginCallback goes on to code entry.
 */
class LoginFragment : Fragment() {
    lateinit var loadingDialog: LoadingDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val phoneNumber = requireArguments().getString("number")!!
        // Built again with each new view, so every view of this fragment has its own dialog.
        loadingDialog = LoadingDialog.create(requireActivity())
        view.findViewById<TextView>(R.id.tv_number).text = phoneNumber
        view.findViewById<View>(R.id.tv_submit).setOnClickListener {
            loadingDialog.show()
            val params = JsonObject()
            params.addProperty("mobile", phoneNumber)
            // The dialog stays up until something dismisses it, such as showNetworkError.
            ApiClient.service().postJson(ApiService.SEND_OTP_PATH, params).enqueue(OldUserLoginCallback(this, phoneNumber))
        }
    }

    /**
     * Closes the loading dialog and shows the try-again message. requireContext throws if the
     * fragment is no longer attached.
     */
    fun showNetworkError() {
        loadingDialog.dismiss()
        MyApplication.logger.showToast(requireContext(), getString(R.string.error_try_again_message))
    }
}
