// Stand-in for the bottom navigation bar library: each child view is one item.
package me.ibrahimsn.lib

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class SmoothBottomBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    // Called with the index of the item that the user taps
    var onItemSelected: ((Int) -> Unit)? = null

    // Marks the item as active, as a tap does, without calling onItemSelected
    var itemActiveIndex = 0
        set(index) {
            field = index
            for (i in 0 until childCount) getChildAt(i).isSelected = i == index
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            getChildAt(i).setOnClickListener {
                itemActiveIndex = i
                onItemSelected?.invoke(i)
            }
        }
        itemActiveIndex = 0
    }
}
