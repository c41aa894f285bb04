// A stand-in for the Google Play services class LocationRequest. The real one needs the Google
// Play services app on a device, which neither this machine nor Robolectric has.
package com.google.android.gms.location;

/**
 * How often, and how precisely, location fixes are wanted. Each setter returns this.
 */
public final class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 60L * 60L * 1000L;

    public LocationRequest() {
    }

    /** The wanted time between fixes, in milliseconds. */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** The GPS provider the requests go to takes no fastest interval or priority. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
