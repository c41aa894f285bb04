// A stand-in for the Google Play services interface LocationListener (the fused-location one, not
// android.location's). The real one needs the Google Play services app on a device, which neither
// this machine nor Robolectric has.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Told each new location fix requested through LocationServices.FusedLocationApi.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
