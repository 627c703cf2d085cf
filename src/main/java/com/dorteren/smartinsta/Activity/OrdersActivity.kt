/*
 * Pages through the user's orders. Each load asks for currentPage with the stored token, and
 * OrdersCallback handles the answer.
 */
package com.dorteren.smartinsta.Activity

import app.adapters.OrdersAdapter
import app.data.ApiClient
import app.listeners.OrdersCallback
import server.instamarket.R

class OrdersActivity : PagingActivity<OrdersAdapter>(R.layout.activity_orders) {

    override fun newAdapter() = OrdersAdapter()

    override fun loadPage() {
        ApiClient.service().getOrders(preferences.getToken(), currentPage).enqueue(OrdersCallback(this))
    }
}
