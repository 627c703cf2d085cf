/*
 * Turns an SMS_RETRIEVED broadcast into a code for the listener.
 */
package app.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.login.SmsCodeListener
import com.google.android.gms.auth.api.phone.SmsRetriever

/**
 * Gets the SMS_RETRIEVED broadcast and hands the code in its message, its first run of digits,
 * to the listener.
 */
class SmsReceiver : BroadcastReceiver() {
    var listener: SmsCodeListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without the message extra is ignored.
        val message = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
        // For "Code 4821 sent" the match is 4821. A message with no digits is ignored.
        val code = Regex("\\d+").find(message) ?: return
        listener?.messageReceived(code.value)
    }
}
