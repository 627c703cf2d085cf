/*
 * Handles a payment result for MainActivity. It always closes the loading dialog first. A paid
 * result then starts the purchase with the gateway name and the payment reference, and an unpaid
 * result shows the pay_fail toast.
 */
package app.listeners

import com.dorteren.smartinsta.Activity.MainActivity
import com.dorteren.smartinsta.MyApplication
import payment.PaymentGateway
import server.instamarket.R

/**
 * The payment result for a store item tapped on the main screen: once paid, the purchase is
 * registered with the payment's reference.
 */
class PaymentResultListener(val activity: MainActivity, val itemId: Int) : PaymentGateway.Listener {

    override fun onPaymentResult(paid: Boolean, refId: String?) {
        activity.loadingDialog.dismiss()
        if (paid)
            activity.startPurchase(itemId, "zarinpal", refId!!, null)
        else
            MyApplication.logger.toast(activity, activity.getString(R.string.pay_fail))
    }
}
