/*
 * Gson models for the backend's answers, where each list answer is a PageResponse of its row type.
 * Every field is nullable and starts as null, so a key missing from the JSON stays null.
 */
package app.models

import com.dorteren.smartinsta.Model.Meta
import com.google.gson.annotations.SerializedName

// One page of a list answer: the rows under "data" and the paging under "meta"
open class PageResponse<T> {
    @SerializedName("data")
    val items: ArrayList<T>? = null
    val meta: Meta? = null
}

/**
 * The no-argument constructors also build the adapters' blank loading footers.
 */
class StoreItem {
    val id: Int? = null
    val title: String? = null
    val price: String? = null
}

class Order {
    @SerializedName("tracking_code")
    val trackingCode: String? = null
    val service: String? = null
    val count: String? = null
    val status: String? = null
}

class Referral {
    val name: String? = null
    val mobile: String? = null
    @SerializedName("created_at")
    val createdAt: String? = null
}

class StoreResponse : PageResponse<StoreItem>()

class ProductListResponse : PageResponse<StoreItem>()

class OrdersResponse : PageResponse<Order>()

class ReferralResponse : PageResponse<Referral>()
