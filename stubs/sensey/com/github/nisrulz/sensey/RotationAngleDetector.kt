package com.github.nisrulz.sensey

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

// Stand-in for the Sensey library (not served by any registry here): turns rotation vector events
// into orientation angles in degrees, in SensorManager.getOrientation's order: x = azimuth,
// y = pitch, z = roll (0 lying face up, ±180 turned face down).
class RotationAngleDetector(private val listener: RotationAngleListener) : SensorEventListener {
    interface RotationAngleListener {
        fun onRotation(x: Float, y: Float, z: Float)
    }

    private val matrix = FloatArray(9)
    private val angles = FloatArray(3)

    override fun onSensorChanged(event: SensorEvent) {
        SensorManager.getRotationMatrixFromVector(matrix, event.values)
        SensorManager.getOrientation(matrix, angles)
        listener.onRotation(
            Math.toDegrees(angles[0].toDouble()).toFloat(),
            Math.toDegrees(angles[1].toDouble()).toFloat(),
            Math.toDegrees(angles[2].toDouble()).toFloat()
        )
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
