// A stand-in for the Google Play services class LocationServices. The real one needs the Google
// Play services app on a device, which neither this machine nor Robolectric has.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * The location service: API names it for GoogleApiClient.Builder.addApi, and FusedLocationApi
 * gives location fixes.
 */
public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
