// A stand-in for the Google Play services class CameraUpdate. The real one needs the Google Play
// services app on a device, which neither this machine nor Robolectric has.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move made by CameraUpdateFactory: a new target, or a new zoom, which GoogleMap applies
 * to its camera.
 */
public final class CameraUpdate {

    /** The new target, or null when this update leaves the target alone. */
    final LatLng target;
    /** The new zoom, or null when this update leaves the zoom alone. */
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
