// Stand-in for play-services-maps 15/16 (com.google.android.gms.maps, pre-AndroidX): converts between the map view's pixels and
// positions, by Web Mercator: at zoom z the world is 256 dp * 2^z wide, and the camera target
// sits at the view's centre. A snapshot of the camera and view size when it was taken.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {
    private final double worldSize, centreX, centreY;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height, float density) {
        worldSize = worldSize(camera.zoom, density);
        centreX = x(camera.target.longitude) * worldSize;
        centreY = y(camera.target.latitude) * worldSize;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        return latLng((centreX + point.x - width / 2.0) / worldSize, (centreY + point.y - height / 2.0) / worldSize);
    }

    static double worldSize(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    /** Longitude as a share of the world's width from 180 W, 0..1. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a share of the world's height from the top, 0..1. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        double longitude = ((x * 360) % 360 + 360) % 360 - 180;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), longitude);
    }
}
