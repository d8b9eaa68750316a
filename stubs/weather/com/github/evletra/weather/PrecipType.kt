package com.github.evletra.weather

// Stand-in for the WeatherView library (a particle renderer that is not rebuilt): the weather shown.
enum class PrecipType { RAIN }
