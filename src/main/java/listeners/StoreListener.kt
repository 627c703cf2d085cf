/*
 * Maps a payment result to the store screen: modes 0, and 2 when paid, open the payment check with
 * refId; everything else, including any other mode, shows the payment failure.
 */
package listeners

import com.dorteren.smartinsta.Activity.StoreActivity
import payment.PaymentGateway

/**
 * A payment result for the store screen. Mode 0 handles a success, 1 a failure, and 2 (the
 * payment's return link) either, as the result says.
 */
class StoreListener(val activity: StoreActivity, val mode: Int) : PaymentGateway.Listener {

    override fun onPaymentResult(paid: Boolean, refId: String?) {
        if (mode == 0 || (mode == 2 && paid))
            activity.openPaymentCheck(refId!!)
        else
            activity.showPayFailed()
    }
}
