// A stand-in for the Google Play services class BitmapDescriptor. The real one needs the Google
// Play services app on a device, which neither this machine nor Robolectric has.
package com.google.android.gms.maps.model;

/**
 * A marker's picture, made by BitmapDescriptorFactory. Nothing draws it here.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
