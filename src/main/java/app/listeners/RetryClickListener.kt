/*
 * One click handler with two modes, chosen by constructor. In set-password mode it posts the
 * password field with the stored token and passes the answer to LoginCallback. In dialog mode it
 * dismisses the dialog.
 */
package app.listeners

import android.app.Dialog
import android.view.View
import android.widget.EditText
import app.api.ApiService
import app.data.ApiClient
import app.login.LoginCallback
import app.login.SetPasswordFragment
import com.google.gson.JsonObject
import server.instamarket.R

/**
 * With a SetPasswordFragment, sends the typed password; with a dialog, closes the dialog.
 */
class RetryClickListener private constructor(private val fragment: SetPasswordFragment?, private val dialog: Dialog?) :
    View.OnClickListener {

    constructor(fragment: SetPasswordFragment) : this(fragment, null)

    constructor(dialog: Dialog) : this(null, dialog)

    override fun onClick(view: View) {
        // The public constructors set exactly one of fragment and dialog, so a null fragment means
        // dialog mode.
        if (fragment == null) {
            dialog!!.dismiss()
            return
        }
        fragment.loadingDialog.show()
        val params = JsonObject()
        params.addProperty("password", fragment.requireView().findViewById<EditText>(R.id.et_password).text.toString())
        ApiClient.service().postRequest(ApiService.SET_PASSWORD_PATH, params, fragment.preferences.getToken())
            .enqueue(LoginCallback(fragment))
    }
}
