// Stand-in for play-services-maps 15/16 (com.google.android.gms.maps, pre-AndroidX): an image for a marker, here the drawable
// resource it comes from.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
