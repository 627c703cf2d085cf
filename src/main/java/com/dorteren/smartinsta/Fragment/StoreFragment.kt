/*
 * Builds the store tab as a paged list of items. retry goes back to page 1, makes a new
 * StoreAdapter whose taps go to PaymentGatewayListener, and loads. Later pages come when
 * PagingScrollListener fires, and StoreProductsCallback handles each answer. gateway and
 * purchasePayload are public fields left for the purchase flow to fill in.
 */
package com.dorteren.smartinsta.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.StoreAdapter
import app.data.ApiClient
import app.data.LocalStorage
import app.login.PaymentGatewayListener
import app.login.StoreClickListener
import app.login.StoreProductsCallback
import com.github.loadingview.LoadingView
import listeners.PagingScrollListener
import server.instamarket.R

/**
 * The store tab: the items page by page, each bought through PaymentGatewayListener.
 */
class StoreFragment : Fragment() {
    lateinit var preferences: LocalStorage
    lateinit var adapter: StoreAdapter

    @JvmField
    var gateway = ""

    @JvmField
    var purchasePayload = ""

    @JvmField
    var currentPage = 1

    @JvmField
    var lastPage = 1

    @JvmField
    var isLastPage = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_store, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preferences = LocalStorage(requireContext())
        val layoutManager = LinearLayoutManager(requireContext())
        val list = view.findViewById<RecyclerView>(R.id.rv_list)
        list.layoutManager = layoutManager
        // The lambda reads adapter when the listener uses it, so it follows each replacement made
        // by retry.
        list.addOnScrollListener(PagingScrollListener(layoutManager, { adapter }) {
            currentPage++
            loadPage()
        })
        // The retry button and the support row share one listener class, told apart by mode 0 or
        // 1.
        view.findViewById<View>(R.id.tv_again).setOnClickListener(StoreClickListener(this, 0))
        view.findViewById<View>(R.id.ll_support).setOnClickListener(StoreClickListener(this, 1))
        retry()
    }

    // Loads the list again from its first page
    fun retry() {
        (findCachedView(R.id.loadingView) as LoadingView).start()
        // findCachedView returns null when the fragment has no view, so retry and showError must
        // run while the view exists.
        for (id in intArrayOf(R.id.tv_error, R.id.tv_again, R.id.tv_no_item)) findCachedView(id)!!.visibility = View.GONE
        currentPage = 1
        isLastPage = false
        // A new adapter starts empty, so the old rows are gone before page 1 arrives.
        adapter = StoreAdapter(requireContext(), PaymentGatewayListener(this))
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        loadPage()
    }

    private fun loadPage() {
        ApiClient.service().getProducts(preferences.getToken(), currentPage).enqueue(StoreProductsCallback(this))
    }

    /**
     * Looks the id up in the current view on every call; nothing is stored.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * Stops the spinner, shows the error and retry views, and hides the empty-list message.
     */
    fun showError() {
        (findCachedView(R.id.loadingView) as LoadingView).stop()
        findCachedView(R.id.tv_error)!!.visibility = View.VISIBLE
        findCachedView(R.id.tv_again)!!.visibility = View.VISIBLE
        findCachedView(R.id.tv_no_item)!!.visibility = View.GONE
    }
}
