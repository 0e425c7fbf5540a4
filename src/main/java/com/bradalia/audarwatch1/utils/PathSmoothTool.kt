package com.bradalia.audarwatch1.utils

import com.amap.api.maps.model.LatLng

/**
 * Smooths a GPS track: a Kalman filter run over the points as many times as the intensity says,
 * then points closer than a few metres to the previous kept one are dropped.
 */
class PathSmoothTool {

    private var intensity = 3
    private val minDistanceMetres = 3.0

    fun setIntensity(level: Int) {
        intensity = level
    }

    fun pathOptimize(points: List<LatLng>): List<LatLng> {
        if (points.size <= 2) return points
        var smoothed = points
        repeat(intensity) { smoothed = kalman(smoothed) }
        val result = ArrayList<LatLng>()
        result.add(smoothed.first())
        for (i in 1 until smoothed.size - 1) {
            if (distance(result.last(), smoothed[i]) >= minDistanceMetres) result.add(smoothed[i])
        }
        result.add(smoothed.last())
        return result
    }

    private fun kalman(points: List<LatLng>): List<LatLng> {
        val result = ArrayList<LatLng>(points.size)
        var lat = points[0].latitude
        var lng = points[0].longitude
        var error = 1.0
        val processNoise = 0.01
        val measureNoise = 0.1
        result.add(points[0])
        for (i in 1 until points.size) {
            error += processNoise
            val gain = error / (error + measureNoise)
            lat += gain * (points[i].latitude - lat)
            lng += gain * (points[i].longitude - lng)
            error *= 1 - gain
            result.add(if (i == points.size - 1) points[i] else LatLng(lat, lng))
        }
        return result
    }

    private fun distance(a: LatLng, b: LatLng): Double {
        val dLat = Math.toRadians(b.latitude - a.latitude)
        val dLng = Math.toRadians(b.longitude - a.longitude)
        val h = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2)
        return 2 * 6371000.0 * Math.asin(Math.sqrt(h))
    }
}
