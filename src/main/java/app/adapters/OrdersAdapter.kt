/*
 * Fills the order rows of a paged list. Its loading footer is a blank Order made by the
 * no-argument constructor.
 */
package app.adapters

import android.view.View
import android.widget.TextView
import app.models.Order
import server.instamarket.R

class OrdersAdapter : PagingAdapter<Order>(R.layout.item_order, ::Order) {

    override fun bind(view: View, item: Order, position: Int) {
        // Any of these fields may be null, which leaves that text view empty.
        view.findViewById<TextView>(R.id.tv_service).text = item.service
        view.findViewById<TextView>(R.id.tv_count).text = item.count
        view.findViewById<TextView>(R.id.tv_status).text = item.status
        view.findViewById<TextView>(R.id.tv_tracking_code).text = item.trackingCode
    }
}
