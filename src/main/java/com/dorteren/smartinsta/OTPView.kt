/*
 * A numeric field capped at five characters that calls its finish listener when the text reaches
 * that length, whether typed or pasted. setCode raises settingCode around its own setText. Because
 * setText calls onTextChanged before returning, a code shown that way never reaches the listener.
 */
package com.dorteren.smartinsta

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import server.instamarket.R

/**
 * The field for the one-time code. The finish listener gets the code when its last digit is
 * typed.
 */
class OTPView(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {
    private var onFinish: ((String) -> Unit)? = null
    private var settingCode = false

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(LENGTH))
    }

    fun setOnFinishListener(listener: (String) -> Unit) {
        onFinish = listener
    }

    // Shows a code without counting it as typed
    fun setCode(code: String) {
        settingCode = true
        setText(code)
        settingCode = false
    }

    fun getCode(): String = text.toString()

    fun showError() {
        error = context.getString(R.string.error_invalid_code)
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Fires each time the length becomes 5, so deleting and retyping the last digit calls the
        // listener again.
        if (!settingCode && text.length == LENGTH) onFinish?.invoke(text.toString())
    }

    companion object {
        const val LENGTH = 5
    }
}
