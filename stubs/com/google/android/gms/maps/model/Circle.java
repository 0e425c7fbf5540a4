// Stand-in for play-services-maps 15/16 (com.google.android.gms.maps, pre-AndroidX): a circle on the map, as it was added.
package com.google.android.gms.maps.model;

public class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }
}
