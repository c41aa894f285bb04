// A stand-in for the Google Play services class MapFragment. The real one needs the Google Play
// services app on a device, which neither this machine nor Robolectric has, and draws the map with
// its own renderer; this one shows a plain coloured view and keeps the map's state in a GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A framework fragment that stands where the map would be drawn. It owns one GoogleMap for its
 * whole life.
 */
public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A solid sea-blue area in place of the map tiles.
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(Color.rgb(170, 211, 223));
        return placeholder;
    }

    /**
     * Hands this fragment's GoogleMap to the callback on the main thread. The call is posted, so
     * it arrives after the caller (usually onCreate) has returned, as on a device.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
