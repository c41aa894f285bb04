// A stand-in for the Google Play services class BitmapDescriptorFactory. The real one needs the
// Google Play services app on a device, which neither this machine nor Robolectric has.
package com.google.android.gms.maps.model;

/**
 * Makes marker pictures.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** A picture from a drawable or mipmap resource id. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
