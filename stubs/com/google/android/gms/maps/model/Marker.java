// Stand-in for play-services-maps 15/16 (com.google.android.gms.maps, pre-AndroidX): a marker on the map, as it was added,
// until remove() takes it off.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    private final MarkerOptions o;
    private final List<Marker> on;

    public Marker(MarkerOptions options, List<Marker> map) {
        o = options;
        on = map;
    }

    public void remove() {
        on.remove(this);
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
