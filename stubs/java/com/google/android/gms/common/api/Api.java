// A stand-in for the Google Play services class Api. The real one needs the Google Play services
// app on a device, which neither this machine nor Robolectric has.
package com.google.android.gms.common.api;

/**
 * Names a service a GoogleApiClient is built for, such as LocationServices.API.
 */
public final class Api {
}
