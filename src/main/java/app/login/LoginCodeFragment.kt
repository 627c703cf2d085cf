/*
 * Verifies a one-time code for the phone number passed in the "number" argument, then routes the
 * user by the server's answer. onViewCreated builds the loading dialog, the SMS receiver and a
 * two-minute resend countdown. A code reaches submitOtp from an auto-read SMS, from the OTP view
 * completing, or from the submit button. submitOtp posts the code with the device id, stores the
 * returned bearer token, and then opens either MainActivity or SetPasswordFragment. The SMS
 * receiver is registered only between onResume and onPause, and the countdown is cancelled in
 * onDestroy.
 */
package app.login

import android.app.AlertDialog
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import app.listeners.RequestFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import com.google.gson.JsonObject

import com.dorteren.smartinsta.Activity.MainActivity
import com.dorteren.smartinsta.MyApplication
import com.dorteren.smartinsta.OTPView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.github.loadingview.LoadingView

import app.api.ApiService

import app.data.ApiClient
import app.data.LocalStorage
import app.utils.SmsReceiver

import app.dialogs.LoadingDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import server.instamarket.R

class LoginCodeFragment : Fragment() {

    /**
     * Holds the access token and logged-in flag; it is created in onViewCreated, so nothing may
     * use it earlier.
     */
    lateinit var sessionManager : LocalStorage
    /**
     * Read from the arguments in onCreateView and passed unchanged to the fresh instance that
     * resend creates.
     */
    var phoneNumber: String? = null
    lateinit var smsReceiver: SmsReceiver
    lateinit var smsFilter: IntentFilter
    lateinit var resendTimer: CountDownTimer
    /**
     * Shown for the whole request and dismissed on every response path.
     */
    lateinit var loadingDialog: LoadingDialog

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requireArguments throws if no bundle was set; a missing "number" key only leaves
        // phoneNumber null.
        phoneNumber = requireArguments().getString("number")
        return inflater.inflate(R.layout.fragment_login_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // LoadingDialog is filled in field by field from the inflated loading_view layout, and
        // setCancelable(false) keeps the user from closing it while a request runs.
        val dialog = LoadingDialog(requireActivity(), null)
        val builder = AlertDialog.Builder(dialog.activity)
        val dialogView = LayoutInflater.from(dialog.activity).inflate(R.layout.loading_view, null)
        dialog.loadingView = dialogView.findViewById<LoadingView>(R.id.loading_view)
        builder.setView(dialogView)
        builder.setCancelable(false)
        dialog.dialog = builder.create()
        loadingDialog = dialog
        sessionManager = LocalStorage(requireContext())

        // Starts the SMS retrieval task whose result arrives as SMS_RETRIEVED
        SmsRetriever.getClient(requireActivity()).startSmsRetriever()

        // Matches the broadcast from the retriever started above; the receiver is registered
        // against this filter in onResume.
        smsFilter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")

        smsReceiver = SmsReceiver()
        // A retrieved code is shown in the OTP view and submitted at once, without waiting for the
        // user.
        smsReceiver.listener = object : SmsCodeListener {
            override fun messageReceived(messageText: String) {
                requireView().findViewById<OTPView>(R.id.otp_view).setCode(messageText)
                submitOtp(messageText)
            }
        }

        val typeface = Typeface.createFromAsset(requireContext().assets, "fonts/font_bold.ttf")
        requireView().findViewById<TextView>(R.id.tv_title).typeface = typeface
        requireView().findViewById<TextView>(R.id.tv_submit).typeface = typeface

        // Runs 120 seconds with a tick each second; the label shows whole seconds left, e.g.
        // 119500 ms left gives 119.
        resendTimer = object : CountDownTimer(120000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.tv_resend_time).text = getText(R.string.resend_sms_time).toString() + " " + millisUntilFinished / 1000

            }

            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.tv_resend).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_resend_time).visibility = View.GONE
            }
        }
        startResendTimer()

        // Submits as soon as the OTP view reports it is complete, so the button is only one way to
        // submit.
        requireView().findViewById<OTPView>(R.id.otp_view).setOnFinishListener {
            submitOtp(it)
        }

        requireView().findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val otpCode = requireView().findViewById<OTPView>(R.id.otp_view).getCode()

            // An empty code is not sent; the view only shows its error state.
            if (otpCode.isEmpty())
                requireView().findViewById<OTPView>(R.id.otp_view).showError()
            else
                submitOtp(otpCode)
        }

        // Replaces this fragment, in the same container, with a fresh LoginCodeFragment for the
        // same number; that instance runs onViewCreated again, which restarts the SMS retriever
        // and its own countdown.
        requireView().findViewById<TextView>(R.id.tv_resend).setOnClickListener {
            loadingDialog.dismiss()

            requireView().findViewById<OTPView>(R.id.otp_view).setCode("-1")

            val bundle = Bundle()
            bundle.putString("number", phoneNumber)
            val fragment = LoginCodeFragment()
            fragment.arguments = bundle
            val fm: FragmentManager = activity!!.supportFragmentManager
            val fragmentTransaction: FragmentTransaction = fm.beginTransaction()
            fragmentTransaction.replace((view.parent as ViewGroup).id, fragment)
            fragmentTransaction.commit()

            startResendTimer()
        }
    }

    fun startResendTimer() {
        requireView().findViewById<TextView>(R.id.tv_resend).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_resend_time).visibility = View.VISIBLE
        resendTimer.start()
    }

    fun submitOtp(verifyCode: String) {
        loadingDialog.show()
        // ANDROID_ID is sent as the device_name field of the request.
        val deviceId = Settings.Secure.getString(requireActivity().contentResolver, Settings.Secure.ANDROID_ID)

        // The Retrofit instance is built once and kept in ApiClient, so later calls reuse it
        // together with its Gson converter.
        if (ApiClient.retrofit == null) {
            val retrofitBuilder = Retrofit.Builder().baseUrl("https://app.example")
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
            ApiClient.retrofit = retrofitBuilder.build()
        }
        val service = ApiClient.retrofit?.create(ApiService::class.java)

        val param = RequestFactory.create(MyApplication.logger, LoginCodeFragment::class.java, "apiUrl: /public/api/login-by-otp")
        param.addProperty("otp" , verifyCode)
        param.addProperty("device_name", deviceId)
        // Only the field names are logged, the code and device id stay out of the log
        MyApplication.logger.log ( LoginCodeFragment::class.java, "jasonBody: " + param.keySet())

        val call = service!!.postJson("/public/api/login-by-otp", param)

        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                loadingDialog.dismiss()
                // A successful reply must carry data.token and data.type; the token is stored with
                // a "Bearer " prefix, e.g. abc becomes "Bearer abc".
                if (response.isSuccessful && response.body() != null) {
                    val mainResponse = response.body()
                    val data = mainResponse!!.get("data").asJsonObject

                    val accessToken: String = data.get("token").asString
                    val responseType: String = data.get("type").asString
                    sessionManager.setAccessToken("Bearer $accessToken")

                    // Only "is_old" sets the logged-in flag and opens MainActivity, finishing the
                    // current activity so back does not return here; any other type keeps the
                    // token and moves on to SetPasswordFragment.
                    if (responseType == "is_old"){
                        sessionManager.setIsLoggedIn(true)

                        startActivity(Intent(requireContext(), MainActivity::class.java))
                        requireActivity().finish()
                    }
                    else{
                        val fragment = SetPasswordFragment()
                        val fm: FragmentManager = activity!!.supportFragmentManager
                        val fragmentTransaction: FragmentTransaction = fm.beginTransaction()
                        fragmentTransaction.replace((view!!.parent as ViewGroup).id, fragment)
                        fragmentTransaction.commit()
                    }
                }
                else {
                    // A non-2xx status or an empty body is reported as a wrong code.
                    loadingDialog.dismiss()
                    MyApplication.logger.showToast(requireContext(), getString(R.string.error_invalid_code))
                }
            }

            // Network or conversion failures get the generic try-again message instead.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                showTryAgainError()
            }
        })
    }

    fun showTryAgainError() {
        loadingDialog.dismiss()
        MyApplication.logger.showToast(requireContext(), getString(R.string.error_try_again_message))
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so codes that arrive while the fragment is
        // paused are not handled.
        requireActivity().unregisterReceiver(smsReceiver)
    }

    override fun onResume() {
        super.onResume()
        requireActivity().registerReceiver(smsReceiver, smsFilter)
    }

    override fun onDestroy() {
        super.onDestroy()

        MyApplication.logger.log ( LoginCodeFragment::class.java, "onDestroy")

        // Stops the countdown so its ticks no longer touch this fragment's view.
        resendTimer.cancel()
    }
}
