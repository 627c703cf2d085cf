/*
 * Serves two buttons of the order screen, chosen by mode. Mode 1 checks the count against the
 * activity's limits and shows the loading dialog. It then posts service, link and count with the
 * session token to the order store path. On success it stores the order's product id and tracking
 * code on the activity before passing status and message to verifyOrder; a refused answer, an
 * empty body or a network failure goes to showError.
 */
package listeners

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import app.api.ApiService
import app.data.ApiClient
import com.dorteren.smartinsta.Activity.OrderActivity
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_order.etLink
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Mode 0 pastes the clipboard's text into the link field; mode 1 places the order, which then
 * goes on to verifyOrder.
 */
class OrderClickListener(val activity: OrderActivity, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        if (mode == 0) {
            val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
            // Only the first clip item is used; coerceToText also turns a non-text item into text,
            // and an empty clipboard leaves the field as it was.
            if (clip != null && clip.itemCount > 0) activity.etLink.setText(clip.getItemAt(0).coerceToText(activity))
            return
        }
        val count = activity.count.toInt()
        // A count outside min and max returns with no message and no request, e.g. 99 with a
        // minimum of 100.
        if (count < activity.minCount || count > activity.maxCount) return
        activity.loadingDialog.show()
        val params = JsonObject()
        params.addProperty("service", activity.serviceId)
        params.addProperty("link", activity.etLink.text.toString())
        params.addProperty("count", count)
        ApiClient.service().postRequest(ApiService.ORDER_STORE_PATH, params, activity.sessionManager.getToken())
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    val body = response.body()
                    if (response.isSuccessful && body != null) {
                        val order = body["data"].asJsonObject
                        activity.productId = order["product_id"].asString
                        activity.trackingCode = order["tracking_code"].asString
                        activity.verifyOrder(order["status"].asString, order["message"].asString)
                    } else {
                        activity.showError()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    activity.showError()
                }
            })
    }
}
