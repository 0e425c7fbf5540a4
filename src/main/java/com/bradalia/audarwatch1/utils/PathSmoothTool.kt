package com.bradalia.audarwatch1.utils

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

/**
 * Smooths a GPS track: each pass, as many as the intensity says, moves every inner point towards
 * the mean of its neighbours (the ends stay); then points closer than a few metres to the previous
 * kept one are dropped.
 */
class PathSmoothTool {

    private var intensity = 3
    private val minDistanceMetres = 3f

    fun setIntensity(level: Int) {
        intensity = level
    }

    fun pathOptimize(points: List<LatLng>): List<LatLng> {
        if (points.size <= 2) return points
        var smoothed = points
        repeat(intensity) { smoothed = smoothOnce(smoothed) }
        val result = ArrayList<LatLng>()
        result.add(smoothed.first())
        for (i in 1 until smoothed.size - 1) {
            if (AMapUtils.calculateLineDistance(result.last(), smoothed[i]) >= minDistanceMetres) result.add(smoothed[i])
        }
        result.add(smoothed.last())
        return result
    }

    private fun smoothOnce(points: List<LatLng>): List<LatLng> {
        val result = ArrayList<LatLng>(points.size)
        result.add(points.first())
        for (i in 1 until points.size - 1) {
            result.add(LatLng(
                    (points[i - 1].latitude + 2 * points[i].latitude + points[i + 1].latitude) / 4,
                    (points[i - 1].longitude + 2 * points[i].longitude + points[i + 1].longitude) / 4))
        }
        result.add(points.last())
        return result
    }
}
