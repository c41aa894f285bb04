// A stand-in for the Google Play services class AppIndex (App Indexing). The real one needs the
// Google Play services app on a device, which neither this machine nor Robolectric has.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/**
 * App Indexing: API names it for GoogleApiClient.Builder.addApi.
 */
public final class AppIndex {

    public static final Api API = new Api();

    private AppIndex() {
    }
}
