// A stand-in for the Google Play services interface OnMapReadyCallback. The real one needs the
// Google Play services app on a device, which neither this machine nor Robolectric has.
package com.google.android.gms.maps;

/**
 * Told by MapFragment.getMapAsync when the map is ready to use.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
