// Stand-in for the app store's billing helper: it takes the results of its own purchase requests
// (requestCode) until disposed, and no purchase is ever made.
package billing

import android.content.Intent

class BillingHelper(private val requestCode: Int) {
    private var disposed = false

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        !disposed && requestCode == this.requestCode

    fun dispose() {
        disposed = true
    }
}
