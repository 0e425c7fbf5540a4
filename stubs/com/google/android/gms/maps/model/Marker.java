// Stand-in for play-services-maps 15/16 (com.google.android.gms.maps, pre-AndroidX): a marker on the map, as it was added.
package com.google.android.gms.maps.model;

public class Marker {
    private final MarkerOptions o;

    public Marker(MarkerOptions options) {
        o = options;
    }

    public LatLng getPosition() {
        return o.position;
    }

    public String getTitle() {
        return o.title;
    }

    public String getSnippet() {
        return o.snippet;
    }
}
