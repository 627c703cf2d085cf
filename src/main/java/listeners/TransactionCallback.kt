/*
 * Reads data.token from a successful answer and opens the payment check with it. A non-success
 * status, an empty body or a network failure shows the payment failure instead.
 */
package listeners

import android.content.Intent
import com.dorteren.smartinsta.Activity.StoreActivity
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The backend's answer to a store transaction: its token goes on to the payment check.
 */
class TransactionCallback(val activity: StoreActivity, val data: Intent?) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        val body = response.body()
        if (response.isSuccessful && body != null)
            activity.openPaymentCheck(body["data"].asJsonObject["token"].asString)
        else
            activity.showPayFailed()
    }

    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        activity.showPayFailed()
    }
}
