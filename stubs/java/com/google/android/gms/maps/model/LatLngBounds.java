// A stand-in for the Google Play services class LatLngBounds. The real one needs the Google Play
// services app on a device, which neither this machine nor Robolectric has.
package com.google.android.gms.maps.model;

/**
 * A box on the earth between a southwest and a northeast corner.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * True when the point's latitude lies between the corners' latitudes and its longitude between
     * the corners' longitudes, edges included.
     */
    public boolean contains(LatLng point) {
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && southwest.longitude <= point.longitude && point.longitude <= northeast.longitude;
    }
}
