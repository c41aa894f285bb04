// A stand-in for the Google Play services class Marker. The real one needs the Google Play
// services app on a device, which neither this machine nor Robolectric has.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on a GoogleMap, made by GoogleMap.addMarker.
 */
public final class Marker {

    private final List<Marker> mapMarkers;
    private LatLng position;
    private final boolean draggable;

    /**
     * Made by GoogleMap.addMarker (which sits in another package, hence public). mapMarkers is the
     * map's own marker list, which remove() takes this marker out of.
     */
    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.draggable = options.isDraggable();
    }

    public LatLng getPosition() {
        return position;
    }

    /** Moves the marker, as a drag does. For tests, to play a drag. */
    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    /** The title shows only in the info window the map draws, and nothing draws here. */
    public void setTitle(String title) {
    }

    public boolean isDraggable() {
        return draggable;
    }

    /** Takes this marker off its map; nothing happens when it is no longer there. */
    public void remove() {
        mapMarkers.remove(this);
    }
}
