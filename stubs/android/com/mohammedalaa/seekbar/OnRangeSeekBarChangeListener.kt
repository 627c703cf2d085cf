// Stand-in for the range seek bar library's change listener: the value moved, and a touch on the
// bar started or stopped.
package com.mohammedalaa.seekbar

interface OnRangeSeekBarChangeListener {
    fun onProgressChanged(seekBar: RangeSeekBarView, progress: Int, fromUser: Boolean)

    fun onStartTrackingTouch(seekBar: RangeSeekBarView, progress: Int)

    fun onStopTrackingTouch(seekBar: RangeSeekBarView, progress: Int)
}
