package com.github.evletra.weather

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

// Stand-in for the WeatherView library (a particle renderer that is not rebuilt): keeps the
// settings and draws plain falling rain lines, as many as the emission rate.
class WeatherView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var precipType = PrecipType.RAIN
    private var speed = 0
    private var fadeOutPercent = 0f
    private var emissionRate = 0f
    private val paint = Paint().apply {
        color = Color.LTGRAY
        strokeWidth = 2f
    }

    fun setWeatherData(precipType: PrecipType) {
        this.precipType = precipType
        invalidate()
    }

    fun setSpeed(speed: Int) {
        this.speed = speed
        invalidate()
    }

    fun setFadeOutPercent(fadeOutPercent: Float) {
        this.fadeOutPercent = fadeOutPercent
    }

    fun setEmissionRate(emissionRate: Float) {
        this.emissionRate = emissionRate
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (width == 0 || height == 0) return
        // Each line falls at `speed` pixels a second from its own x and starting height.
        val fallen = SystemClock.uptimeMillis() * speed / 1000
        for (i in 0 until emissionRate.toInt()) {
            val x = (i * 7919L % width).toFloat()
            val y = ((i * 104729L + fallen) % height).toFloat()
            canvas.drawLine(x, y, x, y + 30f, paint)
        }
        postInvalidateOnAnimation()
    }
}
