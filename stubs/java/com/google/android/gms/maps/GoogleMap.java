// A stand-in for the Google Play services class GoogleMap. The real one needs the Google Play
// services app on a device, which neither this machine nor Robolectric has, and draws with its own
// renderer; this one only keeps the map's state (markers, map type, camera, listeners) so the app
// and its tests can work with it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map a MapFragment hands to its OnMapReadyCallback.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    /** Told when the user taps the map (not a marker). */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** Told when the user drags a draggable marker. */
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng cameraTarget = new LatLng(0.0, 0.0);
    private float cameraZoom = 2.0f;
    private boolean myLocationEnabled;
    private OnMapClickListener onMapClickListener;
    private OnMarkerDragListener onMarkerDragListener;

    /** Made by MapFragment, one per fragment. */
    GoogleMap() {
    }

    /** Takes every marker off the map. */
    public void clear() {
        markers.clear();
    }

    /** Puts a marker on the map as the options describe and returns it. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /** There is nothing to animate here, so the camera ends where the animation would. */
    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    private void applyCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (update.zoom != null) {
            cameraZoom = update.zoom.floatValue();
        }
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    /** Where the camera looks now and how close. */
    public CameraPosition getCameraPosition() {
        return new CameraPosition(cameraTarget, cameraZoom);
    }

    /** The markers on the map now, oldest first (a copy). For tests, which cannot see the map. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /** The listener a tap would reach, or null. For tests, to play a tap on the map. */
    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    /** The listener a marker drag would reach, or null. For tests, to play a drag. */
    public OnMarkerDragListener getOnMarkerDragListener() {
        return onMarkerDragListener;
    }
}
