package com.hanks.htextview.fade

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

// Stand-in for the HTextView library (not served by any registry here): a TextView that shows a
// new text fading in.
class FadeTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun animateText(text: CharSequence) {
        setText(text)
        alpha = 0f
        animate().alpha(1f).duration = 1000
    }
}
