/*
 * Shows store items, with the price followed by the toman string. Taps are reported by row
 * position. Both listener types go through the private constructor into one onTap function, so
 * bind does not care which kind of listener the screen passed.
 */
package app.adapters

import android.content.Context
import android.view.View
import android.widget.TextView
import app.models.StoreItem
import server.instamarket.R

/**
 * The store's items; a tap on one goes to the listener with its position.
 */
class StoreAdapter private constructor(private val context: Context, private val onTap: (Int) -> Unit) :
    PagingAdapter<StoreItem>(R.layout.item_store, ::StoreItem) {

    fun interface GatewayListener {
        fun onSelected(position: Int)
    }

    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    constructor(context: Context, listener: GatewayListener) : this(context, listener::onSelected)

    constructor(context: Context, listener: OnItemClickListener) : this(context, listener::onItemClick)

    fun addItems(page: List<StoreItem>) = addAll(page)

    override fun bind(view: View, item: StoreItem, position: Int) {
        view.findViewById<TextView>(R.id.tv_title).text = item.title
        view.findViewById<TextView>(R.id.tv_price).text = "${item.price} ${context.getString(R.string.toman)}"
        // The tap reports the position this row was bound at, which is an index into the adapter's
        // items.
        view.setOnClickListener { onTap(position) }
    }
}
