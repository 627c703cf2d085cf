/*
 * Base class for paged list screens. onCreate wires up the list, then calls reload, which resets
 * paging, swaps in a fresh adapter and loads page 1. Each time PagingScrollListener fires,
 * currentPage goes up by one and that page is loaded. Subclasses supply the adapter and the
 * request, and their callbacks update adapter, lastPage and isRefreshing.
 */
package com.dorteren.smartinsta.Activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PagingAdapter
import app.data.LocalStorage
import com.github.loadingview.LoadingView
import listeners.PagingScrollListener
import server.instamarket.R

/**
 * A screen listing the user's rows from the backend page by page. Its callback appends each page
 * to adapter and sets lastPage, or isRefreshing on the last page.
 */
abstract class PagingActivity<A : PagingAdapter<*>>(private val layout: Int) : AppCompatActivity() {
    lateinit var adapter: A
    lateinit var preferences: LocalStorage

    @JvmField
    var currentPage = 1

    @JvmField
    var lastPage = 1

    @JvmField
    var isRefreshing = false

    abstract fun newAdapter(): A

    // Asks for currentPage
    abstract fun loadPage()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        preferences = LocalStorage(this)
        val layoutManager = LinearLayoutManager(this)
        val list = findViewById<RecyclerView>(R.id.rv_list)
        list.layoutManager = layoutManager
        // The adapter is read through a lambda because reload replaces it, so the listener always
        // sees the current one.
        list.addOnScrollListener(PagingScrollListener(layoutManager, { adapter }) {
            currentPage++
            loadPage()
        })
        findViewById<View>(R.id.tv_again).setOnClickListener { reload() }
        reload()
    }

    // Starts the list again from its first page
    fun reload() {
        findView<LoadingView>(R.id.loadingView).start()
        for (id in intArrayOf(R.id.tv_error, R.id.tv_again, R.id.tv_no_item)) findViewById<View>(id).visibility = View.GONE
        currentPage = 1
        isRefreshing = false
        // The new adapter starts with no rows and no footer.
        adapter = newAdapter()
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        loadPage()
    }

    fun <T : View> findView(id: Int): T = findViewById(id)

    /**
     * Stops the spinner and shows the error with its retry button, which calls reload.
     */
    fun showError() {
        findView<LoadingView>(R.id.loadingView).stop()
        findViewById<View>(R.id.tv_error).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_again).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_no_item).visibility = View.GONE
    }
}
