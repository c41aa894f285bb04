// A stand-in for the Google Play services class BitmapDescriptor. The real one needs the Google
// Play services app on a device, which neither this machine nor Robolectric has.
package com.google.android.gms.maps.model;

/**
 * A marker's picture, made by BitmapDescriptorFactory. Here it only remembers the resource.
 */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
