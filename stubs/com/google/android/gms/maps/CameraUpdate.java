// Stand-in for play-services-maps 15/16 (com.google.android.gms.maps, pre-AndroidX): a camera change: a new target, a new zoom,
// or a box to fit into the view less a padding in pixels.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this change, for a map view of the given size. */
    CameraPosition apply(CameraPosition camera, int width, int height, float density) {
        if (bounds == null) {
            return new CameraPosition(target != null ? target : camera.target, Float.isNaN(zoom) ? camera.zoom : zoom);
        }
        double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
        double south = Projection.y(bounds.southwest.latitude), north = Projection.y(bounds.northeast.latitude);
        LatLng centre = Projection.latLng((west + east) / 2, (south + north) / 2);
        int w = width - 2 * padding, h = height - 2 * padding;
        if (w <= 0 || h <= 0) return new CameraPosition(centre, camera.zoom);
        double unit = Projection.worldSize(0, density);
        double z = Math.min(Math.log(w / ((east - west) * unit)), Math.log(h / ((south - north) * unit))) / Math.log(2);
        return new CameraPosition(centre, (float) Math.max(2, Math.min(21, z)));
    }
}
