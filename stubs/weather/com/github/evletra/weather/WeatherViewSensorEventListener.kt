package com.github.evletra.weather

import android.content.Context

// Stand-in for the WeatherView library (a particle renderer that is not rebuilt): the project only
// creates it, so it just holds the view it was made for.
class WeatherViewSensorEventListener(private val context: Context, private val weatherView: WeatherView)
