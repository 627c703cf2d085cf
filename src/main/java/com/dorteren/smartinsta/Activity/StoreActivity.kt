/*
 * Shows the store screen: a paged, vertically scrolling list of items loaded from the backend,
 * plus the user's credit in a header line. onCreate builds a non-cancelable loading dialog and
 * then calls initViews, which wires the RecyclerView and its paging scroll listener and sends the
 * first page request. onStart either formats a credit value already held in MyApplication or
 * fetches it from the profile endpoint. currentPage, lastPage, isLoading and isRefreshing are
 * public mutable state that the callback and listener objects given `this` can read and change.
 * All three request paths build the shared ApiClient.retrofit on first use and reuse it
 * afterwards.
 */
package com.dorteren.smartinsta.Activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.StoreAdapter
import app.api.ApiService
import app.api.TransactionApi
import billing.BillingHelper
import com.dorteren.smartinsta.MyApplication
import com.github.loadingview.LoadingView
import com.google.gson.JsonObject
import deeplink.DeepLinkResolver
import app.dialogs.LoadingDialog
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import listeners.PagingScrollListener
import app.listeners.StoreCallback
import app.listeners.StoreClickListener
import app.listeners.StoreGatewayListener
import listeners.StoreListener
import listeners.TransactionCallback
import app.models.StoreResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.instamarket.R
import app.data.ApiClient
import app.data.LocalStorage
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class StoreActivity : AppCompatActivity() {

    /**
     * Relative path passed to getItems on every page request; Retrofit resolves it against the
     * base URL set on ApiClient.retrofit.
     */
    val itemsPath: String = "/public/api/items"
    lateinit var layoutManager: LinearLayoutManager
    var isLoading = false
    lateinit var itemAdapter: StoreAdapter
    @JvmField
    var isRefreshing = false
    lateinit var authStore: LocalStorage
    @JvmField
    var lastPage = 0
    /**
     * fetchItems reads this at call time, so whatever value it holds when the next request is
     * built is the page that gets requested.
     */
    @JvmField
    var currentPage = 1
    lateinit var itemService: TransactionApi
    var billingHelper: BillingHelper? = null
    @JvmField
    var loadingDialog: LoadingDialog? = null
    var pendingToken: String = ""
    var pendingNote: String = ""
    var pendingCode: String = ""
    @JvmField
    var gateway: String = ""
    val requestCode = 1001

    /**
     * Both fields use the same listener class, told apart only by the integer argument.
     */
    var onSuccessListener = StoreListener(this, 0)
    var onFailureListener = StoreListener(this, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_store)
        // The `!!` throws if the activity's theme provides no action bar.
        this.supportActionBar!!.hide()
        authStore = LocalStorage(this.applicationContext)

        // Non-cancelable dialog showing a loading animation
        val dialog = LoadingDialog(this, null)
        val builder = AlertDialog.Builder(dialog.activity)
        val view = LayoutInflater.from(dialog.activity).inflate(R.layout.loading_view, null)
        dialog.loadingView = view.findViewById<LoadingView>(R.id.loading_view)
        builder.setView(view)
        builder.setCancelable(false)
        dialog.dialog = builder.create()
        loadingDialog = dialog
        // Must run after setContentView, because initViews looks up views from activity_store.
        this.initViews()

        this.findViewById<TextView>(R.id.tv_again)
            .setOnClickListener(StoreClickListener(this, 0))
        this.findViewById<LinearLayout>(R.id.ll_support)
            .setOnClickListener(StoreClickListener(this, 1))
    }

    override fun onStart() {
        super.onStart()

        // With the pattern "#,###", 1234567.0 is shown as "1,234,567", with no decimals. The cast
        // assumes that the US-locale instance is a DecimalFormat.
        val numberFormat: NumberFormat = NumberFormat.getInstance(Locale.US)
        val decimalFormat: DecimalFormat = numberFormat as DecimalFormat
        decimalFormat.applyPattern("#,###")

        MyApplication.logger.run {
            // An empty string, the literal text "null" and a real null are all treated as "no
            // credit known yet", which sends the code to the network branch.
            if (MyApplication.credit == "" || MyApplication.credit == "null" || MyApplication.credit == null) {
                this@StoreActivity.findViewById<TextView>(R.id.tv_credit).visibility = View.GONE
                if (ApiClient.retrofit == null) {
                    ApiClient.retrofit = Retrofit.Builder()
                        .baseUrl("https://backend.example")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                }
                val apiService = ApiClient.retrofit?.create(ApiService::class.java)


                val uri: String = "/public/api/user/profile"
                debug(StoreActivity::class.java, "apiUrl: $uri")
                apiService!!.getProfile(
                    uri,
                    this@StoreActivity.authStore.token()
                ).enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        // The credit spinner is stopped and the text view shown in both onResponse
                        // and onFailure. The label therefore never stays hidden, whatever the
                        // outcome.
                        this@StoreActivity
                            .findViewById<LoadingView>(R.id.loadingViewCredit).stop()
                        this@StoreActivity
                            .findViewById<TextView>(R.id.tv_credit).visibility = View.VISIBLE
                        if (response.isSuccessful && response.body() != null) {
                            val creditAmount = response.body()!!["data"].asJsonObject["credit_amount"].asString
                            val numberFormat: NumberFormat = NumberFormat.getInstance(Locale.US)
                            val decimalFormat: DecimalFormat = numberFormat as DecimalFormat
                            decimalFormat.applyPattern("#,###")
                            this@StoreActivity
                                .findViewById<TextView>(R.id.tv_credit)
                                .text = "${getString(R.string.your_credit)}: " +
                                    "${
                                        decimalFormat.format(
                                            creditAmount.toDouble()
                                        )
                                    } " +
                                    (getString(R.string.toman))
                            // Passes on the raw, unformatted string, not the grouped display text.
                            setCredit(creditAmount)
                        } else {
                            this@StoreActivity
                                .findViewById<TextView>(R.id.tv_credit)
                                .text = getString(R.string.unknown)
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        this@StoreActivity
                            .findViewById<LoadingView>(R.id.loadingViewCredit).stop()
                        this@StoreActivity
                            .findViewById<TextView>(R.id.tv_credit).visibility = View.VISIBLE
                        this@StoreActivity
                            .findViewById<TextView>(R.id.tv_credit)
                            .text = getString(R.string.unknown)

                    }
                })

            } else {


                // Credit is already known, so no request is made and the same "#,###" format is
                // applied to it directly.
                this@StoreActivity.findViewById<LoadingView>(R.id.loadingViewCredit).stop()
                this@StoreActivity.findViewById<TextView>(R.id.tv_credit).visibility = View.VISIBLE
                this@StoreActivity
                    .findViewById<TextView>(R.id.tv_credit)
                    .text = "${getString(R.string.your_credit)}: " +
                        "${decimalFormat.format(credit!!.toDouble())} " +
                        (getString(R.string.toman))
            }
        }
    }

    fun initViews() {
        this.findViewById<LoadingView>(R.id.loadingView).start()
        this.findViewById<TextView>(R.id.tv_error).visibility = View.GONE
        this.findViewById<TextView>(R.id.tv_again).visibility = View.GONE
        this.findViewById<TextView>(R.id.tv_no_item).visibility = View.GONE

        // A launch URI, if present, is handed to DeepLinkResolver with listener mode 2. Any
        // exception is swallowed, so a bad link still lets the item list load below.
        if (this.intent != null && this.intent.data != null) {
            try {
                DeepLinkResolver.from(this).resolve(
                    this.intent.data,
                    StoreListener(
                        this,
                        2
                    )
                )
            } catch (e: Exception) {
            }
        }

        layoutManager = LinearLayoutManager(this.applicationContext, RecyclerView.VERTICAL, false)

        this.findViewById<RecyclerView>(R.id.rv_list).setHasFixedSize(false)
        this.findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        // The adapter gets the application context and a gateway listener bound to this activity.
        itemAdapter = StoreAdapter(this.applicationContext, StoreGatewayListener(this))
        this.findViewById<RecyclerView>(R.id.rv_list).itemAnimator = DefaultItemAnimator()
        this.findViewById<RecyclerView>(R.id.rv_list).adapter = itemAdapter
        // The scroll listener receives the same layoutManager used by the list, so it can read the
        // scroll position.
        this.findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(
            PagingScrollListener(
                this,
                layoutManager
            )
        )
        // The same lazy initialization appears in onStart and submitTransaction; whichever runs
        // first builds the instance, and the others reuse it.
        if (ApiClient.retrofit == null) {
            ApiClient.retrofit = Retrofit.Builder()
                .baseUrl("https://backend.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        // This must be assigned before fetchItems is called. Calling it earlier throws
        // UninitializedPropertyAccessException on the lateinit field.
        itemService =
            ApiClient.retrofit!!.create(TransactionApi::class.java)
        // The first request asks for currentPage, which starts at 1. lastPage starts at 0 until a
        // page has loaded.
        fetchItems().enqueue(StoreCallback(this))
    }


    /**
     * Returns the Call without executing it, so the caller decides how to run it and which
     * callback receives the StoreResponse.
     */
    fun fetchItems(): Call<StoreResponse> {
        return itemService.getItems(itemsPath, authStore.token(), currentPage)
    }

    companion object {
        @JvmStatic
        fun submitTransaction(
            activity: StoreActivity,
            itemId: Int,
            gateway: String,
            data: Intent?
        ) {
            if (ApiClient.retrofit == null) {
                ApiClient.retrofit = Retrofit.Builder()
                    .baseUrl("https://backend.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            val apiService = ApiClient.retrofit?.create(ApiService::class.java)
            MyApplication.logger.debug(
                StoreActivity::class.java,
                "apiUrl: /public/api/transaction/store"
            )
            // Request body example: gateway "card" with itemId 5 gives
            // {"gateway":"card","item":5}.
            val params = JsonObject()
            params.addProperty("gateway", gateway)
            params.addProperty("item", itemId)
            apiService!!
                .postTransaction(
                    "/public/api/transaction/store",
                    params,
                    activity.authStore.token()
                )
                .enqueue(TransactionCallback(activity, data))
        }
    }

    /**
     * Sets paymentStarted before launching CheckPaymentActivity. The payment token and
     * trackingCode() travel as the "token" and "tracking_code" extras.
     */
    fun openPaymentCheck(token: String) {
        MyApplication.logger.run {
            paymentStarted = true
            val intent = Intent(this@StoreActivity.applicationContext, CheckPaymentActivity::class.java)
            intent.putExtra("token", token)
            intent.putExtra("tracking_code", trackingCode())
            this@StoreActivity.startActivity(intent)
        }
    }

    /**
     * Switches the screen to its error state: the spinner stops, the error and retry views appear,
     * and the empty-list message is hidden so that only one state shows.
     */
    fun showError() {
        this.findViewById<LoadingView>(R.id.loadingView).stop()
        this.findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
        this.findViewById<TextView>(R.id.tv_again).visibility = View.VISIBLE
        this.findViewById<TextView>(R.id.tv_no_item).visibility = View.GONE
    }

    /**
     * Exposes view lookup to helper classes that hold a reference to this activity.
     */
    fun findView(id: Int): View = findViewById(id)

    fun showPayFailed() {
        MyApplication.logger.toast(
            this.applicationContext,
            this.getString(R.string.pay_fail)
        )
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view inflated
        // in this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no billingHelper the result is dropped here, and super.onActivityResult is not
        // called.
        if (billingHelper == null) return
        // super only receives results that the billing helper reports as not handled.
        if (!billingHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            MyApplication.logger.debug(StoreActivity::class.java, "onActivityResult handled by IABUtil.")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        MyApplication.logger.debug(StoreActivity::class.java, "Destroying helper.")
        // Setting the field to null after dispose means a later check sees no helper and does not
        // dispose it again.
        if (billingHelper != null) {
            billingHelper!!.dispose()
            billingHelper = null
        }
    }
}
