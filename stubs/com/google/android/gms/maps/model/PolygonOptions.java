// Stand-in for play-services-maps 15/16 (com.google.android.gms.maps, pre-AndroidX): what a polygon is made with (the project
// builds one but never adds it to a map).
package com.google.android.gms.maps.model;

public class PolygonOptions {
    public PolygonOptions add(LatLng... points) {
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }
}
