/*
 * Lists referrals page by page. Each request sends the stored token, the referral_code extra and
 * currentPage. If the extra is missing, the code query is left out.
 */
package com.dorteren.smartinsta.Activity

import app.adapters.ReferralAdapter
import app.data.ApiClient
import app.listeners.ReferralCallback
import server.instamarket.R

/**
 * The users who signed up with the referral_code that the screen is opened with.
 */
class ReferralActivity : PagingActivity<ReferralAdapter>(R.layout.activity_referral) {

    override fun newAdapter() = ReferralAdapter()

    override fun loadPage() {
        ApiClient.service().getReferrals(preferences.getToken(), intent.getStringExtra("referral_code"), currentPage)
            .enqueue(ReferralCallback(this))
    }
}
