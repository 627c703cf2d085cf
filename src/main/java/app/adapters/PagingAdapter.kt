/*
 * Keeps every row in one list and appends each page to the end of it. addLoadingFooter appends a
 * footer item built by newFooter and sets isLoadingAdded. The next addAll removes that footer and
 * clears nextPageRequested before appending the new rows.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import server.instamarket.R

/**
 * A list that grows page by page. While more pages remain, its last row is a loading footer,
 * a blank item shown with item_loading.
 */
abstract class PagingAdapter<T>(private val rowLayout: Int, private val newFooter: () -> T) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order, with the footer last while isLoadingAdded is true.
     */
    private val items = ArrayList<T>()

    @JvmField
    var isLoadingAdded = false

    // Set once the next page is asked for, so that it is asked for only once
    var nextPageRequested = false

    fun add(item: T) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    // A new page takes the place of the loading footer
    fun addAll(page: List<T>) {
        if (isLoadingAdded) {
            isLoadingAdded = false
            // After the removal, size equals the footer's old index. With 11 rows, the footer at
            // index 10 goes and size becomes 10, so 10 is the position that gets notified.
            items.removeAt(items.size - 1)
            notifyItemRemoved(items.size)
        }
        nextPageRequested = false
        page.forEach { add(it) }
    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        add(newFooter())
    }

    fun getItem(position: Int): T = items[position]

    override fun getItemCount() = items.size

    /**
     * The view type is the layout id itself, so onCreateViewHolder can inflate it directly.
     */
    override fun getItemViewType(position: Int) =
        if (isLoadingAdded && position == items.size - 1) R.layout.item_loading else rowLayout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer row is never bound, since its item is blank.
        if (getItemViewType(position) == rowLayout) bind(holder.itemView, items[position], position)
    }

    protected abstract fun bind(view: View, item: T, position: Int)
}
