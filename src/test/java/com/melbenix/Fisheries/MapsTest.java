/*
 * Runs all four map screens through the same checks by looping over KINDS, so each test covers
 * tanks, ponds, ice plants and assets alike. Every assertion carries the table name, which shows
 * which kind failed. The screens hold their fix, chosen point and map in static fields. The tests
 * read and reset those fields by reflection through getStatic and setStatic, and because statics
 * outlive an activity, a test that needs a clean fix clears them first. Button presses are checked
 * through assertToast and assertOpens, which reset the toast log before each press so only that
 * press's outcome counts.
 */
package com.melbenix.Fisheries;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four map screens (tanks, ponds, ice plants, assets), driven as a surveyor does. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /** A survey kind: its map screen, its table and the screens its buttons open. */
    static final class Kind {
        /**
         * The activity the tests start; its class is also the one whose static fields are read and
         * written by reflection.
         */
        final Class<? extends Activity> screen;
        /**
         * Database table name, used both in the inserts and as the assertion message.
         */
        final String table;
        /**
         * Compared by name against started intents, so only the classes are needed.
         */
        final Class<?> form, review, sync;

        Kind(Class<? extends Activity> screen, String table, Class<?> form, Class<?> review, Class<?> sync) {
            this.screen = screen;
            this.table = table;
            this.form = form;
            this.review = review;
            this.sync = sync;
        }
    }

    /**
     * Tests walk this array in order, so a failure stops the loop at that kind.
     */
    static final Kind[] KINDS = {
            new Kind(MapsActivity.class, "TANK", UploadActivity.class, ViewActivity.class, SyncActivity.class),
            new Kind(MapsActivityponds.class, "POND", UploadActivityponds.class, ViewActivityponds.class, SyncActivityponds.class),
            new Kind(MapsActivityiceplants.class, "ICEPLANT", UploadActivityiceplants.class, ViewActivityiceplants.class, SyncActivityiceplant.class),
            new Kind(MapsActivityasset.class, "ASSET", UploadActivityasset.class, ViewActivityasset.class, SyncActivityasset.class),
    };

    @Test
    public void theFirstFixCentresTheMapAndATappedPointInsideTheBoxOpensTheForm() {
        Ui.setOnline(true);
        for (Kind kind : KINDS) {
            // the screens keep the fix in static fields: start each screen with none
            setStatic(kind, "lat", 0.0);
            setStatic(kind, "lng", 0.0);
            // Cleared as well, so the checks below pass only if this start recorded a new fix.
            setStatic(kind, "mLastLocation", null);
            Activity activity = Ui.mapScreenWithFix(kind.screen, 12.97, 77.59);
            GoogleMap map = map(kind);
            assertEquals(kind.table, 12.97, (Double) getStatic(kind, "lat"), 0.0);
            assertEquals(kind.table, 77.59, (Double) getStatic(kind, "lng"), 0.0);
            assertEquals(kind.table, 12.97, ((Location) getStatic(kind, "mLastLocation")).getLatitude(), 0.0);
            assertEquals(kind.table, new LatLng(12.97, 77.59), map.getCameraPosition().target);
            // The first fix centres the camera at zoom 15.
            assertEquals(kind.table, 15f, map.getCameraPosition().zoom, 0f);
            assertTrue(kind.table, map.isMyLocationEnabled());
            // one fix is taken: the updates stop after it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Location later = new Location(LocationManager.GPS_PROVIDER);
            later.setLatitude(14.0);
            later.setLongitude(76.0);
            later.setTime(System.currentTimeMillis());
            // Time and elapsed realtime are both set so the simulated fix is a complete location.
            later.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locationManager).simulateLocation(later);
            shadowOf(Looper.getMainLooper()).idle();
            // Still the first fix: 14.0/76.0 from the later location must reach neither lat nor
            // the camera.
            assertEquals(kind.table, 12.97, (Double) getStatic(kind, "lat"), 0.0);
            assertEquals(kind.table, new LatLng(12.97, 77.59), map.getCameraPosition().target);

            TextView point = (TextView) activity.findViewById(R.id.tvpoint);
            map.getOnMapClickListener().onMapClick(new LatLng(12.123456789, 77.5));
            // The latitude shows rounded to six decimals, so 12.123456789 becomes 12.123457, while
            // 77.5 keeps no trailing zeros.
            assertEquals(kind.table, "12.123457:77.5", point.getText().toString());
            List<Marker> markers = map.getMarkers();
            assertEquals(kind.table, 1, markers.size());
            assertEquals(kind.table, new LatLng(12.123456789, 77.5), markers.get(0).getPosition());
            assertTrue(kind.table, markers.get(0).isDraggable());
            // The tap also moves the camera to the tapped point.
            assertEquals(kind.table, new LatLng(12.123456789, 77.5), map.getCameraPosition().target);

            // dragging the marker keeps the point in step with it
            Marker marker = markers.get(0);
            GoogleMap.OnMarkerDragListener drag = map.getOnMarkerDragListener();
            // The position is set before each callback, because the listeners read it from the
            // marker passed in.
            marker.setPosition(new LatLng(13.1, 76.2));
            drag.onMarkerDragStart(marker);
            assertEquals(kind.table, "13.1:76.2", point.getText().toString());
            marker.setPosition(new LatLng(13.25, 76.3333333333));
            drag.onMarkerDrag(marker);
            // 76.3333333333 shows as 76.333333 after six-decimal rounding.
            assertEquals(kind.table, "13.25:76.333333", point.getText().toString());
            marker.setPosition(new LatLng(13.5, 76.25));
            drag.onMarkerDragEnd(marker);
            assertEquals(kind.table, "13.5:76.25", point.getText().toString());
            // plat and plng hold the chosen point once the drag ends, here 13.5 and 76.25.
            assertEquals(kind.table, 13.5, (Double) getStatic(kind, "plat"), 0.0);
            assertEquals(kind.table, 76.25, (Double) getStatic(kind, "plng"), 0.0);

            assertOpens(activity, R.id.collection, kind.form);
        }
    }

    @Test
    public void theMenuItemTogglesTheMapBetweenNormalAndHybrid() {
        for (Kind kind : KINDS) {
            // No fix is given; the map type toggle works without one.
            Activity activity = Robolectric.buildActivity(kind.screen).setup().get();
            GoogleMap map = map(kind);
            assertEquals(kind.table, GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
            // clickMenuItem returns true when the activity handled the item.
            assertTrue(kind.table, shadowOf(activity).clickMenuItem(R.id.action_map));
            assertEquals(kind.table, GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
            assertTrue(kind.table, shadowOf(activity).clickMenuItem(R.id.action_map));
            assertEquals(kind.table, GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        }
    }

    @Test
    public void storedUnsyncedRowsAreDrawnAtTheirPointElseAtTheirGpsFix() {
        Ui.setOnline(true);
        for (Kind kind : KINDS) {
            Activity activity = Robolectric.buildActivity(kind.screen).setup().get();
            assertEquals(kind.table, 0, map(kind).getMarkers().size());
            // Only the location and sync columns are filled; the other columns keep their
            // defaults.
            String insert = "INSERT INTO " + kind.table + " (gps_lat, gps_lon, latitude, longitude, updatestatus) VALUES ";
            activity.openOrCreateDatabase("ITIDB", 0, null).execSQL(insert
                    + "(13.11, 75.22, 14.33, 76.44, 'no'), (15.55, 77.66, 0, 0, 'no'), (16.77, 74.88, 17.99, 78.11, 'yes')");
            List<LatLng> drawn = Arrays.asList(new LatLng(14.33, 76.44), new LatLng(15.55, 77.66));

            // View points draws them on this screen, after the tapped marker
            map(kind).getOnMapClickListener().onMapClick(new LatLng(12.5, 77.5));
            activity.findViewById(R.id.btviewpoints).performClick();
            List<LatLng> expected = new ArrayList<LatLng>();
            expected.add(new LatLng(12.5, 77.5));
            expected.addAll(drawn);
            // The tapped marker comes first, then the rows in insert order.
            assertEquals(kind.table, expected, positions(map(kind)));

            // a screen opened afresh draws them as it opens
            Robolectric.buildActivity(kind.screen).setup();
            assertEquals(kind.table, drawn, positions(map(kind)));
        }
    }

    @Test
    public void collectChecksTheFixTheBoxTheNetworkAndTheMarkerInTurn() {
        for (Kind kind : KINDS) {
            Ui.setOnline(true);
            Activity activity = Ui.mapScreenWithFix(kind.screen, 12.97, 77.59);

            setStatic(kind, "lat", 0.0);
            setStatic(kind, "lng", 0.0);
            // lat and lng of 0 count as no fix yet.
            assertToast(activity, R.id.collection, "Please wait location is not available....");

            // 19.2 lies outside the accepted area, so a fix there is refused with a different
            // message.
            setStatic(kind, "lat", 19.2);
            setStatic(kind, "lng", 77.59);
            assertToast(activity, R.id.collection, "Please wait your current location is not properly set....");

            setStatic(kind, "lat", 12.97);
            // The fix is back inside, but no point has been tapped on this screen yet.
            assertToast(activity, R.id.collection, "Please set a location to be captured on Map ....");

            Ui.setOnline(false);
            // Offline, Collect opens the form even with no tapped point, so the marker check
            // applies only online.
            assertOpens(activity, R.id.collection, kind.form);

            Ui.setOnline(true);
            // 73.9 lies west of the area, so the tapped point is refused even though the fix is
            // inside.
            map(kind).getOnMapClickListener().onMapClick(new LatLng(12.97, 73.9));
            assertToast(activity, R.id.collection,
                    "You have set marker out of Karnataka boundary....Please set a proper marker location on map......");
        }
    }

    @Test
    public void viewOpensTheReviewScreenOnlyWhenUnsyncedRowsExist() {
        Ui.setOnline(true);
        for (Kind kind : KINDS) {
            Activity activity = open(kind);
            String insert = "INSERT INTO " + kind.table + " (gps_lat, gps_lon, latitude, longitude, updatestatus) VALUES ";
            // A synced row on its own still leaves nothing to show.
            activity.openOrCreateDatabase("ITIDB", 0, null).execSQL(insert + "(13.1, 75.2, 0, 0, 'yes')");
            assertToast(activity, R.id.view, "There are no records collected to display ....");

            activity.openOrCreateDatabase("ITIDB", 0, null).execSQL(insert + "(13.1, 75.2, 0, 0, 'no')");
            assertOpens(activity, R.id.view, kind.review);
        }
    }

    @Test
    public void syncOpensTheSyncScreenOnlyOnline() {
        for (Kind kind : KINDS) {
            Ui.setOnline(false);
            Activity activity = open(kind);
            // The screen shows this dialog as it opens, before any button is pressed.
            assertEquals(kind.table, "Do you want to enable your internet..??", Ui.message(ShadowAlertDialog.getLatestAlertDialog()));
            assertToast(activity, R.id.sync, "Please Enable your internet to Synchronize data....");

            Ui.setOnline(true);
            assertOpens(activity, R.id.sync, kind.sync);
        }
    }

    @Test
    public void aTappedAndDraggedPointIsReadBackUnderACommaLocale() {
        // The default locale is saved here and restored in finally, so other tests keep their
        // number formatting.
        Locale old = Locale.getDefault();
        // Germany uses a comma as its decimal separator; the expected text still uses a dot, so
        // the point must not be formatted in the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            for (Kind kind : KINDS) {
                Activity activity = open(kind);
                TextView point = (TextView) activity.findViewById(R.id.tvpoint);
                map(kind).getOnMapClickListener().onMapClick(new LatLng(12.123456789, 77.5));
                assertEquals(kind.table, "12.123457:77.5", point.getText().toString());
                Marker marker = map(kind).getMarkers().get(0);
                marker.setPosition(new LatLng(13.25, 76.3333333333));
                map(kind).getOnMarkerDragListener().onMarkerDragStart(marker);
                map(kind).getOnMarkerDragListener().onMarkerDrag(marker);
                map(kind).getOnMarkerDragListener().onMarkerDragEnd(marker);
                assertEquals(kind.table, "13.25:76.333333", point.getText().toString());
            }
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void aWifiOnlyDeviceOpensTheScreensAndCollectsOfflineOrOnline() {
        for (Kind kind : KINDS) {
            // With false, the screen behaves as offline: an alert on opening, a toast from Sync,
            // and Collect opening the form without a point.
            Ui.setWifiOnly(false);
            Activity activity = Ui.mapScreenWithFix(kind.screen, 12.97, 77.59);
            assertEquals(kind.table, "Do you want to enable your internet..??", Ui.message(ShadowAlertDialog.getLatestAlertDialog()));
            assertToast(activity, R.id.sync, "Please Enable your internet to Synchronize data....");
            assertOpens(activity, R.id.collection, kind.form);

            // With true, the same screen behaves as online: Collect first asks for a marker, and
            // Sync opens.
            Ui.setWifiOnly(true);
            assertToast(activity, R.id.collection, "Please set a location to be captured on Map ....");
            map(kind).getOnMapClickListener().onMapClick(new LatLng(12.97, 77.5));
            assertOpens(activity, R.id.collection, kind.form);
            assertOpens(activity, R.id.sync, kind.sync);
        }
    }

    /** Opens the kind's screen without location permission, setting aside the request for it. */
    static Activity open(Kind kind) {
        Activity activity = Robolectric.buildActivity(kind.screen).setup().get();
        // Clears the permission request started during setup, so the next getNextStartedActivity
        // sees only what a button starts.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Presses the button and checks that it shows the toast and opens no screen. */
    static void assertToast(Activity activity, int button, String toast) {
        // Reset first, or a toast from an earlier press could satisfy the check.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        assertEquals(activity.getClass().getSimpleName(), toast, ShadowToast.getTextOfLatestToast());
        // Also fails if an intent is still queued from before the press.
        assertNull(activity.getClass().getSimpleName(), shadowOf(activity).getNextStartedActivity());
    }

    /** Presses the button and checks that it opens the screen and shows no toast. */
    static void assertOpens(Activity activity, int button, Class<?> screen) {
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The null check lets a missing screen fail as an assertion naming the expected class
        // instead of throwing NullPointerException.
        assertEquals(activity.getClass().getSimpleName(), screen.getName(), started == null ? null : started.getComponent().getClassName());
        // Any toast fails the check, even one shown alongside the opened screen.
        assertEquals(activity.getClass().getSimpleName(), 0, ShadowToast.shownToastCount());
    }

    /**
     * Positions come in the order the map returns its markers, and the tests compare them as
     * ordered lists.
     */
    static List<LatLng> positions(GoogleMap map) {
        List<LatLng> positions = new ArrayList<LatLng>();
        for (Marker marker : map.getMarkers()) {
            positions.add(marker.getPosition());
        }
        return positions;
    }

    /** The map the kind's screen last got (the screens keep it in a static field). */
    static GoogleMap map(Kind kind) {
        return (GoogleMap) getStatic(kind, "mGoogleMap");
    }

    static Object getStatic(Kind kind, String field) {
        try {
            // getDeclaredField searches only the screen class itself, not its superclasses;
            // get(null) reads the field as a static.
            return kind.screen.getDeclaredField(field).get(null);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes a test failure.
            throw new AssertionError(e);
        }
    }

    static void setStatic(Kind kind, String field, Object value) {
        try {
            // A Double unboxes into a double field; mLastLocation takes null.
            kind.screen.getDeclaredField(field).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
