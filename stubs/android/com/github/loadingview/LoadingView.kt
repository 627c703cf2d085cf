// Stand-in for the loading-animation view library: a plain spinner shown while started.
package com.github.loadingview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

class LoadingView(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs) {

    fun start() {
        visibility = View.VISIBLE
    }

    fun stop() {
        visibility = View.GONE
    }
}
