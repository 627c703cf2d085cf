/*
 * Keeps the user's credit and the price markup in the companion object, so every screen and every
 * AppLogger instance read one shared value. AppLogger sends short toasts, and debug log lines
 * tagged with a class's simple name; showMessage, toast and debug are plain aliases of these. The
 * companion's logger is the instance that the companion's showMessage and handleErrorResponse
 * call.
 */
package com.dorteren.smartinsta

import android.app.Application
import android.content.Context
import android.util.Log
import android.widget.Toast
import retrofit2.Response
import java.util.UUID

class MyApplication : Application() {

    /**
     * Messages to the user and to the log, and the credit and payment state that the screens
     * share.
     */
    class AppLogger {
        @JvmField
        var paymentStarted = false

        /**
         * Reads and writes the companion's credit, so this accessor and MyApplication.credit never
         * disagree.
         */
        val credit: String?
            get() = MyApplication.credit

        fun setCredit(value: String?) {
            MyApplication.credit = value
        }

        fun showToast(context: Context, text: String) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }

        fun showMessage(context: Context, text: String) = showToast(context, text)

        fun toast(context: Context, text: String) = showToast(context, text)

        fun log(source: Class<*>, text: String) {
            Log.d(source.simpleName, text)
        }

        fun debug(source: Class<*>, text: String) = log(source, text)

        fun logResponse(response: Response<*>) {
            // Logs the status code and error text under the tag Response; reading errorBody() with
            // string() consumes that body, so it can be read only once.
            log(Response::class.java, "${response.code()} ${response.errorBody()?.string()}")
        }

        // A new code for each payment, sent with it to the payment check
        fun trackingCode(): String = UUID.randomUUID().toString()
    }

    companion object {
        @JvmField
        val logger = AppLogger()

        // The user's credit as the backend last gave it; null until then
        var credit: String? = null

        // Markup in percent on the order prices; none while 0
        var pricePercent = 0

        fun showMessage(context: Context, text: String) = logger.showMessage(context, text)

        fun handleErrorResponse(response: Response<*>) = logger.logResponse(response)
    }
}
