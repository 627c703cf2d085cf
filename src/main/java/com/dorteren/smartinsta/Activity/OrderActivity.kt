/*
 * Runs the order screen for one service. onCreate reads the service's bounds and rate from the
 * intent, applies the app's percentage markup and turns the per-1000 rate into a per-unit price.
 * The seek bar and the count field both call into the same pricing logic, which fills count,
 * finalAmount and the accept button's look. pricePerUnit must already be divided by 1000 before
 * updateCount first runs. verifyOrder posts the order status to the server and retries on failure,
 * using retryCount to decide when to give up.
 */
package com.dorteren.smartinsta.Activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View

import app.api.ApiService

import com.dorteren.smartinsta.MyApplication
import com.github.loadingview.LoadingView
import com.google.gson.JsonObject
import com.mohammedalaa.seekbar.OnRangeSeekBarChangeListener
import com.mohammedalaa.seekbar.RangeSeekBarView

import app.data.ApiClient
import app.data.LocalStorage

import app.dialogs.LoadingDialog

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_order.*

import listeners.OrderClickListener

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import server.instamarket.R

class OrderActivity : AppCompatActivity() {

    /**
     * Supplies the auth token that verifyOrder sends with each request.
     */
    lateinit var sessionManager: LocalStorage

    /**
     * Sent by verifyOrder as product_id and passed on to the details screen; nothing in this class
     * assigns it.
     */
    var productId :String? = null
    lateinit var serviceId :String
    lateinit var loadingDialog : LoadingDialog

    /**
     * Bounds read from the "min" and "max" extras; any count outside this inclusive range shows
     * the accept button as disabled.
     */
    var minCount=0 ;    var maxCount=0

    lateinit var decimalFormat: DecimalFormat

    /**
     * Held as text because it is written into etCount and sent as an intent extra; it is parsed
     * back to Int whenever the price is computed.
     */
    var count = "1"

    var title :String="-"
    var serviceName :String="-"
    var category :String="-"
    var trackingCode :String=""
    var marketName =""

    /**
     * Counts failed verify attempts for the whole activity, because each retry re-enters
     * verifyOrder with the same field.
     */
    var retryCount: Int? = 0

    /**
     * Total in toman, truncated toward zero by toInt.
     */
    var finalAmount :Int ?=0
    /**
     * Holds the markup-adjusted price per 1000 until the division in onCreate, and the price of
     * one unit after that.
     */
    var pricePerUnit: Double? = 1000.0

    @SuppressLint("StringFormatMatches")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        supportActionBar!!.hide()

        // Builds a non-cancelable AlertDialog around the loading view, so the user cannot back out
        // of it while a request is pending.
        val dialog = LoadingDialog(this, null)
        val builder = AlertDialog.Builder(dialog.activity)
        val loadingView = LayoutInflater.from(dialog.activity).inflate(R.layout.loading_view, null)
        dialog.loadingView = loadingView.findViewById<View>(R.id.loading_view) as LoadingView
        builder.setView(loadingView)
        builder.setCancelable(false)
        dialog.dialog = builder.create()
        loadingDialog = dialog

        val applicationContext: Context = applicationContext
        sessionManager =
            LocalStorage(applicationContext)

        // The store is picked from the markers in the version name
        marketName = when {
            "1.1".contains("gl") -> "google"
            "1.1".contains("gx") -> "galaxy"
            "1.1".contains("bz") -> "bazaar"
            "1.1".contains("mk") -> "myket"
            "1.1".contains("dr") -> "direct"
            else -> "-"
        }


        // US locale with "#,###" groups by comma and drops fractions, so 2750.0 displays as
        // "2,750".
        decimalFormat = NumberFormat.getInstance(Locale.US) as DecimalFormat
        decimalFormat.applyPattern("#,###")

        // A missing extra becomes the text "null" here, because the value is placed in a string
        // template.
        serviceName = "${intent.getStringExtra("serviceName")}"
        serviceId = "${intent.getStringExtra("service")}"
        val name = "${intent.getStringExtra("name")}"
        val desc = "${intent.getStringExtra("desc")}"
        category = "${intent.getStringExtra("category")}"
        // Throws if "min", "max" or "rate" is missing or not numeric.
        minCount = intent.getStringExtra("min")!!.toInt()
        maxCount = intent.getStringExtra("max")!!.toInt()
        pricePerUnit = intent.getStringExtra("rate")!!.toDouble()

        // Apply the configured percentage markup to the whole rate
        if (MyApplication.pricePercent < 1)
            // The rate is truncated before the markup. For example, with rate 2500.7 and
            // pricePercent 10, the base is 2500 and the result is 2500 + 250 = 2750.
            pricePerUnit = pricePerUnit!!.toInt().toDouble()
        else{
            pricePerUnit =
                pricePerUnit!!.toInt().toDouble() + ((pricePerUnit!!.toInt() * MyApplication.pricePercent) / 100)
        }

        // Strips a fixed substring from the name before it is shown and passed to the details
        // screen.
        title = name.replace("\u0633\u0627\u06cc\u062a", "")
        tvTitle.text= title
        // The same listener class serves both paste and accept; they are told apart by 0 and 1.
        ivPaste.setOnClickListener(OrderClickListener(this, 0))
        tvDesc.text= desc
        tvPriceK.text = "${getString(R.string.price_every_1000)} ${decimalFormat.format(pricePerUnit!!)} ${getString(R.string.toman)}"
        tvMin.text = "${getString(R.string.minimum)}: ${decimalFormat.format(minCount.toDouble())}"
        tvMax.text = "${getString(R.string.maximum)}: ${decimalFormat.format(maxCount.toDouble())}"
        // The rate is given per 1000, keep the price of a single unit
        pricePerUnit = pricePerUnit!! / 1000

        if (minCount == maxCount){
            rangeSeekbar.maxValue= maxCount
            // A single allowed value: the seek bar swallows all touches
            rangeSeekbar.setOnTouchListener { _, _ -> true }
        }else{
            rangeSeekbar.setAnimated(true, 1000)
            rangeSeekbar.minValue= minCount
            rangeSeekbar.maxValue= maxCount
        }

        when {
            // Starts at 1000 when the range allows it; otherwise the count starts at half of the
            // max, so a max of 500 starts at 250.
            maxCount >= 1000 -> {
                updateCount(1000)
                rangeSeekbar.currentValue= 1000
            }
            else -> {
                val half = maxCount / 2
                updateCount(half)
                rangeSeekbar.currentValue= half
            }
        }

        rangeSeekbar.setOnRangeSeekBarViewChangeListener(object : OnRangeSeekBarChangeListener {
            override fun onProgressChanged(bar: RangeSeekBarView, progress: Int, fromUser: Boolean) {
                // Each seek bar move goes through updateCount, so the count text and the price
                // follow the bar.
                updateCount(progress)
            }

            override fun onStartTrackingTouch(bar: RangeSeekBarView, progress: Int) {}

            override fun onStopTrackingTouch(bar: RangeSeekBarView, progress: Int) {}
        })

        // LinkWatcher's callbacks are all empty, so typing a link has no effect here.
        etLink.addTextChangedListener(LinkWatcher())

        etCount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Typed counts reprice the order but do not move the seek bar. updateCount's setText
            // also lands here, which recomputes the same values.
            override fun afterTextChanged(editable: Editable) {
                if (editable.isNotEmpty()) {
                    val currentValue = Integer.parseInt(editable.toString())
                    count = currentValue.toString()
                    // With 2.75 per unit, a count of 333 gives 915.75, which is stored as 915.
                    finalAmount = (Integer.parseInt(count)*pricePerUnit!!).toInt()
                    tvPrice.text = "${decimalFormat.format(finalAmount!!.toDouble())} ${getString(R.string.toman)}"
                    if (Integer.parseInt(count) >= minCount && Integer.parseInt(count) <= maxCount)
                        llAccept.setBackgroundResource(R.drawable.shape_button_enable)
                    else
                        llAccept.setBackgroundResource(R.drawable.shape_button_disable)
                }
            }
        })

        llAccept.setOnClickListener(OrderClickListener(this, 1))
    }

    /**
     * Sets the count field, recomputes the total and restyles the accept button; pricePerUnit must
     * already be per unit.
     */
    fun updateCount( currentValue: Int){
        count = currentValue.toString()
        finalAmount = (Integer.parseInt(count)*pricePerUnit!!).toInt()
        etCount.setText(count)
        tvPrice.text = "${decimalFormat.format(finalAmount!!.toDouble())} ${getString(R.string.toman)}"
        if (Integer.parseInt(count) >= minCount && Integer.parseInt(count) <= maxCount)
            llAccept.setBackgroundResource(R.drawable.shape_button_enable)
        else
            llAccept.setBackgroundResource(R.drawable.shape_button_disable)
    }

    fun verifyOrder(status: String, message: String) {
        // Creates the shared Retrofit instance only if ApiClient has none yet; later calls reuse
        // it.
        if (ApiClient.retrofit == null) {
            ApiClient.retrofit = Retrofit.Builder().baseUrl("https://app.shop-orders.example").addConverterFactory(GsonConverterFactory.create()).build()
        }

        // Fields like trackingCode and productId are read when the request is built, so a retry
        // sends their values at that moment.
        val apiInterface: ApiService? = ApiClient.retrofit?.let { it.create(ApiService::class.java)}

        val jsonObject = JsonObject()

        jsonObject.addProperty("tracking_code", trackingCode)
        jsonObject.addProperty("status", status)
        jsonObject.addProperty("product_id", productId)

        apiInterface!!.postRequest("/public/api/order/verify",
            jsonObject, sessionManager.getToken()).enqueue(object :
            Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // A success status without a body is treated as a failure and retried.
                if (response.isSuccessful && response.body() != null) {
                    loadingDialog.dismiss()
                    // Only "DONE" moves on to the details screen and closes this one; any other
                    // status just shows the message passed in by the caller.
                    if (status == "DONE") {
                        val intent = Intent(applicationContext, OrderDetailsActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("product_id", productId)
                        intent.putExtra("name", title)
                        intent.putExtra("link", etLink.text.toString())
                        intent.putExtra("service", serviceName)
                        intent.putExtra("count", count)
                        intent.putExtra("tracking_code", trackingCode)
                        startActivity(intent)
                        finish()
                    }
                    else
                        MyApplication.showMessage( applicationContext, message)
                }
                else{
                    // retryCount starts at 0 and is checked with <= 5, so up to five retries
                    // follow the first attempt before showError runs.
                    MyApplication.handleErrorResponse(response)
                    retryCount = retryCount!! + 1
                    if (retryCount!! <= 5) {
                        verifyOrder(status, message)
                    } else {
                        showError()
                    }
                }
            }

            // Network failures share the same counter and limit as error responses.
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                retryCount = retryCount!! + 1
                if (retryCount!! <= 5) {
                    verifyOrder(status, message)

                } else {
                    showError()
                }
            }

        })
    }


    /**
     * Wraps the base context so that views inflated by this activity pass through ViewPump.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    fun showError() {
        // Closes the loading dialog before showing the generic error, so the screen is usable
        // again.
        loadingDialog.dismiss()
        MyApplication.showMessage( applicationContext, getString(R.string.error_try_again_message))
    }

    /**
     * Every callback is empty; it exists only to be attached to etLink.
     */
    class LinkWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {}
    }
}
