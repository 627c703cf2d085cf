/*
 * Handles a payment result for StoreActivity. A paid result submits the item's transaction with no
 * data. An unpaid result shows the failure.
 */
package app.listeners

import com.dorteren.smartinsta.Activity.StoreActivity
import payment.PaymentGateway

/**
 * The payment result for a store item picked in StoreActivity: once paid, the transaction is
 * submitted with the picked gateway.
 */
class PaymentCallback(val activity: StoreActivity, val itemId: Int) : PaymentGateway.Listener {

    override fun onPaymentResult(paid: Boolean, refId: String?) {
        if (paid)
            // The gateway is read from the activity when the result arrives, not when this
            // callback was made.
            StoreActivity.submitTransaction(activity, itemId, activity.gateway, null)
        else
            activity.showPayFailed()
    }
}
