// Stand-in for the payment SDK's return-link check: it answers as PaymentGateway does, with the
// link's Authority as the reference.
package deeplink

import android.content.Context
import android.net.Uri
import payment.PaymentGateway

class DeepLinkResolver private constructor() {

    fun resolve(uri: Uri?, listener: PaymentGateway.Listener) {
        listener.onPaymentResult(PaymentGateway.paid, uri?.getQueryParameter("Authority"))
    }

    companion object {
        @JvmStatic
        fun from(context: Context) = DeepLinkResolver()
    }
}
