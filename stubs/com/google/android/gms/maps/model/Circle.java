// Stand-in for play-services-maps 15/16 (com.google.android.gms.maps, pre-AndroidX): a circle on the map, as it was added.
package com.google.android.gms.maps.model;

public class Circle {
    private final CircleOptions o;

    public Circle(CircleOptions options) {
        o = options;
    }

    public LatLng getCenter() {
        return o.center;
    }

    public double getRadius() {
        return o.radius;
    }
}
