// Stand-in for the view properties that the Kotlin Android Extensions plugin makes from
// activity_order.xml; that plugin does not load in this build.
package kotlinx.android.synthetic.main.activity_order

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.mohammedalaa.seekbar.RangeSeekBarView
import server.instamarket.R

/**
 * Each access here calls findViewById anew, whereas the plugin's generated activity properties
 * cache the found view.
 */
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvDesc: TextView get() = findViewById(R.id.tvDesc)
val Activity.tvPriceK: TextView get() = findViewById(R.id.tvPriceK)
val Activity.tvMin: TextView get() = findViewById(R.id.tvMin)
val Activity.tvMax: TextView get() = findViewById(R.id.tvMax)
val Activity.tvPrice: TextView get() = findViewById(R.id.tvPrice)
val Activity.ivPaste: TextView get() = findViewById(R.id.ivPaste)
val Activity.rangeSeekbar: RangeSeekBarView get() = findViewById(R.id.rangeSeekbar)
val Activity.etLink: EditText get() = findViewById(R.id.etLink)
val Activity.etCount: EditText get() = findViewById(R.id.etCount)
val Activity.llAccept: LinearLayout get() = findViewById(R.id.llAccept)
