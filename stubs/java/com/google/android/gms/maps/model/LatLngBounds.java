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
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * True when the point's latitude lies between the corners' latitudes and its longitude between
     * the corners' longitudes, edges included. A box whose west edge is east of its east edge
     * crosses the 180th meridian, and then the longitude range wraps round.
     */
    public boolean contains(LatLng point) {
        boolean latitudeIn = southwest.latitude <= point.latitude && point.latitude <= northeast.latitude;
        boolean longitudeIn;
        if (southwest.longitude <= northeast.longitude) {
            longitudeIn = southwest.longitude <= point.longitude && point.longitude <= northeast.longitude;
        } else {
            longitudeIn = southwest.longitude <= point.longitude || point.longitude <= northeast.longitude;
        }
        return latitudeIn && longitudeIn;
    }
}
