// Stand-in for the payment gateway SDK: no payment page opens here, and every payment answers
// unpaid unless a test sets paid.
package payment

import android.content.Context
import java.util.UUID

class PaymentGateway private constructor() {

    // Gets the result of a payment and, when paid, its reference
    fun interface Listener {
        fun onPaymentResult(paid: Boolean, refId: String?)
    }

    fun startPayment(request: PaymentRequest, listener: Listener) {
        listener.onPaymentResult(paid, if (paid) UUID.randomUUID().toString() else null)
    }

    companion object {
        @JvmStatic
        var paid = false

        @JvmStatic
        fun getInstance(context: Context) = PaymentGateway()
    }
}
