/*
 * Reads the phone number and posts it to the check-mobile path without a token. PhoneLoginCallback
 * gets this fragment and the number. The loading dialog is shown before the request and left for
 * other code to dismiss.
 */
package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.api.ApiService
import app.data.ApiClient
import app.dialogs.LoadingDialog
import com.google.gson.JsonObject
import server.instamarket.R

/**
 * The first login screen: the phone number goes to the backend, and PhoneLoginCallback picks the
 * next screen from its answer.
 */
class PhoneInputFragment : Fragment() {
    lateinit var loadingDialog: LoadingDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_phone_input, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingDialog = LoadingDialog.create(requireActivity())
        view.findViewById<View>(R.id.tv_submit).setOnClickListener {
            // Read on each tap, so the current text is sent with its surrounding whitespace
            // removed.
            val phoneNumber = view.findViewById<EditText>(R.id.et_phone).text.toString().trim()
            loadingDialog.show()
            val params = JsonObject()
            params.addProperty("mobile", phoneNumber)
            ApiClient.service().postJson(ApiService.CHECK_MOBILE_PATH, params).enqueue(PhoneLoginCallback(this, phoneNumber))
        }
    }
}
