/*
 * Drives the app's survey screens under Robolectric the way a field user would: registering the
 * phone, tapping a point on a map screen, pressing Collect, filling the opened form and submitting
 * it. The four save methods, one per survey kind, build on the small helpers collect, choose,
 * type, takePhoto and submit. Each save method runs in a fixed order: onRegisteredPhone first,
 * then the map screen, then the form that collect builds from the intent the map screen started.
 * The helpers keep no state of their own. They act on the activity passed in and on the main
 * looper, and choose and submit idle that looper so posted work has run before the caller checks
 * anything.
 */
package com.melbenix.Fisheries;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a surveyor collecting records through the map screens and forms. */
class Forms {

    /**
     * Held as a constant so tests can assert against the same id the telephony shadow reports.
     */
    static final String DEVICE_ID = "356938035643809";
    /**
     * Written as the last column of the seeded USERINFO2 row.
     */
    static final String MOBILE = "9876543210";

    /** The phone has a device id the app may read, and its user registered earlier and starts the app again. */
    static void onRegisteredPhone() {
        // Granted before any screen starts, because Robolectric treats runtime permissions as not
        // held unless a test grants them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId(DEVICE_ID);
        // Select starts before the count query, since that query expects the ITIDB database and
        // its USERINFO2 table to exist already.
        Select select = Robolectric.buildActivity(Select.class).setup().get();
        SQLiteDatabase db = select.openOrCreateDatabase("ITIDB", 0, null);
        // Seeds only an empty table, so a second call in the same test adds no duplicate user row.
        if (DatabaseUtils.queryNumEntries(db, "USERINFO2") == 0) {
            // Five values in table column order, with MOBILE last.
            db.execSQL("INSERT INTO USERINFO2 VALUES(?,?,?,?,?)", new Object[]{"Mysuru", "Hunsur", "Ravi", "Inspector", MOBILE});
            // The first launch ran with no user, so Select starts again to open on a registered
            // user.
            Robolectric.buildActivity(Select.class).setup();
        }
    }

    /** Taps the map at the marker's place and presses Collect; returns the form it opens, started. */
    static <T extends Activity> T collect(Activity mapScreen, GoogleMap map, Class<T> form, double latitude, double longitude) {
        // Calls the screen's own click listener directly, so the map must already be ready and
        // have its listener set.
        map.getOnMapClickListener().onMapClick(new LatLng(latitude, longitude));
        mapScreen.findViewById(R.id.collection).performClick();
        // The intent Collect queued; comparing its class name below shows whether the requested
        // form opened.
        Intent next = shadowOf(mapScreen).getNextStartedActivity();
        assertEquals(form.getName(), next.getComponent().getClassName());
        // The form is built from the captured intent, so it receives whatever extras the map
        // screen put in it.
        return Robolectric.buildActivity(form, next).setup().get();
    }

    /** Taps the image view and hands back the camera's thumbnail, as the camera app does. */
    static Bitmap takePhoto(Activity form, int imageView, int colour) {
        form.findViewById(imageView).performClick();
        // receiveResult must get this exact intent, because Robolectric uses it to find the
        // request code the form asked with.
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        // An 8x8 bitmap in one colour is enough for a test to tell which photo was stored, for
        // example blue for a tank.
        Bitmap thumbnail = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(colour);
        Intent result = new Intent();
        // "data" is the extra in which the camera app returns its thumbnail when no output URI is
        // given.
        result.putExtra("data", thumbnail);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, result);
        return thumbnail;
    }

    /**
     * setText fires the field's text watchers, but no focus or key events.
     */
    static void type(Activity screen, int editText, String text) {
        ((EditText) screen.findViewById(editText)).setText(text);
    }

    /** Picks the spinner's item with that text. */
    static void choose(Activity screen, int spinnerId, String item) {
        Spinner spinner = (Spinner) screen.findViewById(spinnerId);
        // Matches with equals against each adapter item, so an item must be the same String; an
        // adapter holding other objects never matches.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                // Spinner delivers onItemSelected through a posted message, so a choose on a
                // dependent spinner that follows needs this listener to have run first.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No match fails the test and names the missing item.
        throw new AssertionError(item + " is not offered");
    }

    static void submit(Activity form) {
        form.findViewById(R.id.btsubmit).performClick();
        // Idles so work the submit posts has run before the caller checks the database or toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves one tank through its map screen and form, online, with a fix in Bengaluru. */
    static void saveTank(String tankName) {
        onRegisteredPhone();
        Ui.setOnline(true);
        // The fix and the tapped point are about 0.05 degrees apart, and both lie inside the area
        // Collect accepts.
        MapsActivity map = Ui.mapScreenWithFix(MapsActivity.class, 12.97, 77.59);
        // mGoogleMap is static on the screen class, so it is read only after the screen has been
        // set up.
        UploadActivity form = collect(map, MapsActivity.mGoogleMap, UploadActivity.class, 13.01, 77.61);
        choose(form, R.id.spstatus, "Suitable for Fish Culture");
        // The FR- prefix keeps the id field distinct for each tank name.
        type(form, R.id.etfrimsid, "FR-" + tankName);
        type(form, R.id.ettankname, tankName);
        type(form, R.id.ettown, "Hebbal");
        type(form, R.id.editText_locality, "Lake road");
        type(form, R.id.editText_pin, "560024");
        type(form, R.id.edit_remrk, "Clean water");
        takePhoto(form, R.id.imageView, Color.BLUE);
        submit(form);
    }

    /** Saves one pond, as saveTank does. */
    static void savePond(String beneficiary) {
        onRegisteredPhone();
        Ui.setOnline(true);
        MapsActivityponds map = Ui.mapScreenWithFix(MapsActivityponds.class, 15.36, 75.12);
        UploadActivityponds form = collect(map, MapsActivityponds.mGoogleMap, UploadActivityponds.class, 15.35, 75.14);
        choose(form, R.id.spstatus, "In use");
        // The FP- prefix ties the id to the beneficiary, as FR- does for tanks.
        type(form, R.id.etfrimsid, "FP-" + beneficiary);
        type(form, R.id.ettankname, beneficiary);
        type(form, R.id.etsurveyno, "112/3");
        type(form, R.id.ettown, "Navalur");
        type(form, R.id.editText_locality, "Farm lane");
        type(form, R.id.editText_pin, "580025");
        type(form, R.id.edit_remrk, "Seasonal");
        takePhoto(form, R.id.imageView, Color.GREEN);
        submit(form);
    }

    /** Saves one ice plant, as saveTank does, with every required field filled. */
    static void saveIcePlant(String plantName) {
        onRegisteredPhone();
        Ui.setOnline(true);
        MapsActivityiceplants map = Ui.mapScreenWithFix(MapsActivityiceplants.class, 12.87, 74.84);
        UploadActivityiceplants form = collect(map, MapsActivityiceplants.mGoogleMap, UploadActivityiceplants.class, 12.86, 74.85);
        // Kept as a separate method so a test can fill the same fields without taking a photo or
        // submitting.
        fillIcePlant(form, plantName);
        takePhoto(form, R.id.imageView, Color.CYAN);
        submit(form);
    }

    static void fillIcePlant(Activity form, String plantName) {
        type(form, R.id.etfrimsid, "FI-" + plantName);
        type(form, R.id.eticeplantname, plantName);
        type(form, R.id.etfirmregno, "REG-77");
        type(form, R.id.etbeneficiaryname, "Suresh");
        type(form, R.id.etelectricityrrno, "RR-5501");
        type(form, R.id.etsanctonorderno, "SO-12");
        type(form, R.id.etsanctionedamount, "250000");
        type(form, R.id.etlocality, "Harbour road");
        type(form, R.id.ettownvillage, "Bunder");
        type(form, R.id.etpincode, "575001");
        type(form, R.id.etremarks, "Working");
        choose(form, R.id.spstatus, "In use");
    }

    /** Saves one asset, as saveTank does, through the category, sub-category and type cascade. */
    static void saveAsset(String assetName) {
        onRegisteredPhone();
        Ui.setOnline(true);
        MapsActivityasset map = Ui.mapScreenWithFix(MapsActivityasset.class, 12.30, 76.64);
        UploadActivityasset form = collect(map, MapsActivityasset.mGoogleMap, UploadActivityasset.class, 12.31, 76.65);
        // The order matters: category, then sub-category, then type. Each choose idles the looper,
        // so the next spinner is searched only after the previous pick has taken effect.
        choose(form, R.id.spassetcategory, "Commercial");
        choose(form, R.id.spsubcat, "Fish Market");
        choose(form, R.id.spassettype, "Retail Fish Market");
        choose(form, R.id.spassetstatus, "In use");
        type(form, R.id.etassetname, assetName);
        type(form, R.id.editText_locality, "Market road");
        type(form, R.id.editText_town, "Mysuru");
        type(form, R.id.editText_pin, "570001");
        type(form, R.id.edit_remrk, "Busy");
        takePhoto(form, R.id.imageView, Color.MAGENTA);
        submit(form);
    }
}
