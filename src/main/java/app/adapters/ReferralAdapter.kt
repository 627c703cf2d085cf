/*
 * Fills referral rows of a paged list with name, mobile and sign-up date. The loading footer is a
 * blank Referral.
 */
package app.adapters

import android.view.View
import android.widget.TextView
import app.models.Referral
import server.instamarket.R

class ReferralAdapter : PagingAdapter<Referral>(R.layout.item_referral, ::Referral) {

    override fun bind(view: View, item: Referral, position: Int) {
        view.findViewById<TextView>(R.id.tv_name).text = item.name
        view.findViewById<TextView>(R.id.tv_mobile).text = item.mobile
        view.findViewById<TextView>(R.id.tv_date).text = item.createdAt
    }
}
