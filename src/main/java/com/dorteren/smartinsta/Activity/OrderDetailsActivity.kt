/*
 * Shows an order passed in through extras, where each extra named in fields fills its matching
 * text view. linkUrl holds the link extra, or an empty string when that extra is missing.
 */
package com.dorteren.smartinsta.Activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listeners.OrderLinkCopyListener
import server.instamarket.R

/**
 * The order that OrderActivity placed, from its extras; a long press on the link copies it.
 */
class OrderDetailsActivity : AppCompatActivity() {
    @JvmField
    var linkUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        linkUrl = intent.getStringExtra("link") ?: ""
        val fields = mapOf(
            R.id.tv_title to "name", R.id.tv_service to "service", R.id.tv_count to "count",
            R.id.tv_tracking_code to "tracking_code", R.id.tv_link to "link"
        )
        // A missing extra sets null, which leaves that view empty.
        for ((id, extra) in fields) findViewById<TextView>(id).text = intent.getStringExtra(extra)
        findViewById<TextView>(R.id.tv_link).setOnLongClickListener(OrderLinkCopyListener(this))
    }
}
