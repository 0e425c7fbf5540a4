// Stand-in for play-services-maps 15/16 (com.google.android.gms.maps, pre-AndroidX): where the camera looks: its target
// position and zoom level.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
