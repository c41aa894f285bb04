// A stand-in for the Google Play services class ConnectionResult. The real one needs the Google
// Play services app on a device, which neither this machine nor Robolectric has.
package com.google.android.gms.common;

/**
 * Why a GoogleApiClient could not connect. The stand-in client always connects, so this is only
 * the type GoogleApiClient.OnConnectionFailedListener names.
 */
public final class ConnectionResult {
}
