package com.michaldrabik.tapbarmenulib

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

// Stand-in for the TapBarMenu library (not served by any registry here): a horizontal bar whose
// buttons (the level's retry, hint and skip) are hidden until toggle() opens it.
class TapBarMenu(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var opened = false

    init {
        orientation = HORIZONTAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        showButtons()
    }

    fun toggle() {
        opened = !opened
        showButtons()
    }

    private fun showButtons() {
        for (i in 0 until childCount) {
            getChildAt(i).visibility = if (opened) View.VISIBLE else View.GONE
        }
    }
}
