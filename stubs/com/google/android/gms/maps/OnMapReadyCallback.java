// Stand-in for play-services-maps 15/16 (com.google.android.gms.maps, pre-AndroidX): told when a map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
