// A stand-in for the Google Play services class CameraPosition. The real one needs the Google Play
// services app on a device, which neither this machine nor Robolectric has.
package com.google.android.gms.maps.model;

/**
 * Where a GoogleMap's camera looks (target) and how close (zoom).
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
