// Stand-in for play-services-maps 15/16 (com.google.android.gms.maps, pre-AndroidX): a marker on the map, as it was added,
// until remove() takes it off.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Marker> mapMarkers;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        mapMarkers = map;
    }

    public void remove() {
        mapMarkers.remove(this);
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }
}
