// Stand-in for the range seek bar library: a seek bar from minValue to maxValue.
package com.mohammedalaa.seekbar

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import k7.a_2

class RangeSeekBarView(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {

    // The app's animation switch and its duration in ms; this stand-in does not animate
    var z = false
    var A = 0L

    var minValue = 0
        set(value) {
            field = value
            max = maxValue - value
        }

    var maxValue = 100
        set(value) {
            field = value
            max = value - minValue
        }

    var currentValue: Int
        get() = minValue + progress
        set(value) {
            progress = value - minValue
        }

    fun setOnRangeSeekBarViewChangeListener(listener: a_2) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) listener.a(this@RangeSeekBarView, currentValue, false)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }
}
