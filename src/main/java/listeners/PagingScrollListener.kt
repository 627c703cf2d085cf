/*
 * Checks on every scroll whether the next page should be requested, reading the adapter through a
 * function so that a replaced adapter is still seen.
 */
package listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PagingAdapter
import app.listeners.StoreCallback
import com.dorteren.smartinsta.Activity.StoreActivity

/**
 * Asks for the next page once the loading footer of the list comes into view.
 */
class PagingScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val adapter: () -> PagingAdapter<*>,
    private val loadNextPage: () -> Unit
) : RecyclerView.OnScrollListener() {

    constructor(activity: StoreActivity, layoutManager: LinearLayoutManager) : this(layoutManager, { activity.itemAdapter }, {
        activity.currentPage++
        activity.fetchItems().enqueue(StoreCallback(activity))
    })

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val adapter = adapter()
        // Fires when the last visible position is the footer: with 10 items plus the footer,
        // itemCount is 11 and position 10 must be visible.
        if (adapter.isLoadingAdded && !adapter.nextPageRequested &&
            layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1
        ) {
            // Set before loading starts, so scroll events during the request ask for nothing more.
            adapter.nextPageRequested = true
            loadNextPage()
        }
    }
}
