package rm.com.clocks

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

// Stand-in for the Clocks library (not served by any registry here): a plain clock face whose
// hands run in 30-minute steps, forward or back by the sign of the speed, until stop().
class ClockImageView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var hours = 12
        private set
    var minutes = 0
        private set
    private var speed = 1f
    private val ticker = Handler(Looper.getMainLooper())
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }

    private val tick = object : Runnable {
        override fun run() {
            val total = ((hours % 12) * 60 + minutes + (if (speed > 0) 30 else -30) + 720) % 720
            hours = if (total / 60 == 0) 12 else total / 60
            minutes = total % 60
            invalidate()
            ticker.postDelayed(this, (250 / abs(speed)).toLong())
        }
    }

    fun setIndeterminateSpeed(speed: Float) {
        this.speed = speed
    }

    fun animateIndeterminate() {
        ticker.removeCallbacks(tick)
        ticker.postDelayed(tick, (250 / abs(speed)).toLong())
    }

    fun stop() {
        ticker.removeCallbacks(tick)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val r = min(cx, cy) - paint.strokeWidth
        canvas.drawCircle(cx, cy, r, paint)
        drawHand(canvas, cx, cy, r * 0.5f, ((hours % 12) * 60 + minutes) / 720.0)
        drawHand(canvas, cx, cy, r * 0.8f, minutes / 60.0)
    }

    private fun drawHand(canvas: Canvas, cx: Float, cy: Float, length: Float, turn: Double) {
        val a = turn * 2 * Math.PI
        canvas.drawLine(cx, cy, cx + length * sin(a).toFloat(), cy - length * cos(a).toFloat(), paint)
    }
}
