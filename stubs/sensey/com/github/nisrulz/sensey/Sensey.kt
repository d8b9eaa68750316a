/*
 * One shared instance keeps a detector per listener; init must run first, and a null listener is
 * ignored.
 */
package com.github.nisrulz.sensey

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

// Stand-in for the Sensey library (not served by any registry here): starts and stops rotation
// angle detection on the device's rotation vector sensor.
class Sensey private constructor() {
    private lateinit var sensorManager: SensorManager
    private val detectors = HashMap<RotationAngleDetector.RotationAngleListener, RotationAngleDetector>()

    fun init(context: Context) {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    fun startRotationAngleDetection(listener: RotationAngleDetector.RotationAngleListener?) {
        val detector = RotationAngleDetector(listener ?: return)
        detectors[listener] = detector
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        sensorManager.registerListener(detector, sensor, SensorManager.SENSOR_DELAY_UI)
    }

    fun stopRotationAngleDetection(listener: RotationAngleDetector.RotationAngleListener?) {
        detectors.remove(listener ?: return)?.let { sensorManager.unregisterListener(it) }
    }

    companion object {
        private val instance = Sensey()

        @JvmStatic
        fun getInstance() = instance
    }
}
