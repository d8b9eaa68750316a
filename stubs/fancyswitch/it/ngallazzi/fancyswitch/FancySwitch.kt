package it.ngallazzi.fancyswitch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

// Stand-in for the FancySwitch library (not served by any registry here): a plain two-state
// switch that a tap flips, reporting the new state.
class FancySwitch(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    enum class State { ON, OFF }

    interface SwitchStateChangedListener {
        fun onChanged(newState: State)
    }

    private var state = State.OFF
    private var listener: SwitchStateChangedListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        isClickable = true
    }

    fun setSwitchStateChangedListener(listener: SwitchStateChangedListener) {
        this.listener = listener
    }

    override fun performClick(): Boolean {
        state = if (state == State.ON) State.OFF else State.ON
        invalidate()
        listener?.onChanged(state)
        return super.performClick()
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        paint.color = if (state == State.ON) Color.GREEN else Color.GRAY
        canvas.drawRoundRect(0f, 0f, width.toFloat(), h, h / 2, h / 2, paint)
        paint.color = Color.WHITE
        canvas.drawCircle(if (state == State.ON) width - h / 2 else h / 2, h / 2, h * 0.4f, paint)
    }
}
