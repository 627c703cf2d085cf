// Stand-in for the range seek bar library: a seek bar from minValue to maxValue.
package com.mohammedalaa.seekbar

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

class RangeSeekBarView(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {

    // Animates the moves of the bar over animationDuration ms; this stand-in does not animate
    fun setAnimated(animated: Boolean, animationDuration: Long) {}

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

    fun setOnRangeSeekBarViewChangeListener(listener: OnRangeSeekBarChangeListener) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) listener.onProgressChanged(this@RangeSeekBarView, currentValue, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }
}
