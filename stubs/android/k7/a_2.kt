// Stand-in for the range seek bar library's change listener: a, the value moved; b and c, the
// lower and higher ends moved.
package k7

import com.mohammedalaa.seekbar.RangeSeekBarView

interface a_2 {
    fun a(bar: RangeSeekBarView, currentValue: Int, isLowValue: Boolean)

    fun b(bar: RangeSeekBarView, lowerValue: Int)

    fun c(bar: RangeSeekBarView, higherValue: Int)
}
