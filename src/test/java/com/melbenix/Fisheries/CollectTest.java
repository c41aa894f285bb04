/*
 * Drives each survey kind from a map screen holding a GPS fix into its upload form, then reads the
 * ITIDB database to check what one submission stored or refused. MAPS, FORMS and TABLES are paired
 * by index, 0 tank, 1 pond, 2 ice plant and 3 asset, and filledForm relies on that order.
 * assertSaved and savedOffline both demand exactly one row and a finishing form, while refused
 * demands a toast, an empty table and a form still open. Static fields on the activities are
 * cleared before each test because they outlive every activity instance.
 */
package com.melbenix.Fisheries;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collecting a record of each kind through its map screen and form. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /**
     * Shared by the tank, pond and ice plant forms; the asset form's wording has a space before
     * the dots, as its own test expects.
     */
    static final String STATUS = "Please select proper Asset Status..";
    static final String PHOTO = "One photo should be compulsorily captured...";
    /**
     * These are raw Class arrays, which is why filledForm suppresses unchecked warnings when
     * passing them to buildActivity.
     */
    static final Class[] MAPS = {MapsActivity.class, MapsActivityponds.class, MapsActivityiceplants.class, MapsActivityasset.class};
    static final Class[] FORMS = {UploadActivity.class, UploadActivityponds.class, UploadActivityiceplants.class, UploadActivityasset.class};
    static final String[] TABLES = {"TANK", "POND", "ICEPLANT", "ASSET"};

    /**
     * Static fields survive from one test to the next in the same JVM, so Select.mno and each map
     * class's mLastLocation are nulled before the next test builds anything.
     */
    @Before
    public void forgetEarlierTests() {
        Select.mno = null;
        MapsActivity.mLastLocation = MapsActivityponds.mLastLocation = null;
        MapsActivityiceplants.mLastLocation = MapsActivityasset.mLastLocation = null;
        Forms.onRegisteredPhone();
        Ui.setOnline(true);
    }

    @Test
    public void tankFormSavesItsRow() throws Exception {
        // Fix 12.97, 77.59 and marker 13.01, 77.61 both fall inside the box MapsActivity's
        // collection button checks, latitude 11.58 to 18.48 and longitude 74.08 to 78.59, so
        // neither check stops the form from opening.
        MapsActivity map = Ui.mapScreenWithFix(MapsActivity.class, 12.97, 77.59);
        UploadActivity form = Forms.collect(map, MapsActivity.mGoogleMap, UploadActivity.class, 13.01, 77.61);
        Forms.choose(form, R.id.spstatus, "Not Suitable for Fish Culture");
        Forms.type(form, R.id.etfrimsid, "FR-9");
        Forms.type(form, R.id.ettankname, "Hebbal tank");
        Forms.type(form, R.id.ettown, "Hebbal");
        Forms.type(form, R.id.editText_locality, "Lake road");
        Forms.type(form, R.id.editText_pin, "560024");
        Forms.type(form, R.id.edit_remrk, "Clean water");
        Bitmap photo = Forms.takePhoto(form, R.id.imageView, Color.BLUE);
        // Taken just before submitting and truncated to whole seconds, so a capture_date written
        // within the same second still counts as not earlier.
        long before = now();
        Forms.submit(form);
        // Every expected value is a string, pincode included, because assertSaved compares each
        // column through getAsString.
        ContentValues row = assertSaved(form, "TANK", 12.97, 77.59, 13.01, 77.61, photo,
                "asset_status", "Not Suitable for Fish Culture", "frims_id", "FR-9", "tank_name", "Hebbal tank",
                "town_village", "Hebbal", "locality", "Lake road", "pincode", "560024", "remarks", "Clean water");
        assertTakenNow(row, before);
    }

    @Test
    public void pondFormSavesItsRow() throws Exception {
        MapsActivityponds map = Ui.mapScreenWithFix(MapsActivityponds.class, 15.36, 75.12);
        UploadActivityponds form = Forms.collect(map, MapsActivityponds.mGoogleMap, UploadActivityponds.class, 15.35, 75.14);
        Forms.choose(form, R.id.spstatus, "Under Construction");
        Forms.type(form, R.id.etfrimsid, "FP-4");
        Forms.type(form, R.id.ettankname, "Basappa");
        Forms.type(form, R.id.etsurveyno, "112/3");
        Forms.type(form, R.id.ettown, "Navalur");
        Forms.type(form, R.id.editText_locality, "Farm lane");
        Forms.type(form, R.id.editText_pin, "580025");
        Forms.type(form, R.id.edit_remrk, "Seasonal");
        Bitmap photo = Forms.takePhoto(form, R.id.imageView, Color.GREEN);
        long before = now();
        Forms.submit(form);
        // The name typed into ettankname is expected in beneficiary_name here, and the pond row
        // adds a survey_no column that the tank row lacks.
        ContentValues row = assertSaved(form, "POND", 15.36, 75.12, 15.35, 75.14, photo,
                "asset_status", "Under Construction", "frims_id", "FP-4", "beneficiary_name", "Basappa",
                "survey_no", "112/3", "town_village", "Navalur", "locality", "Farm lane", "pincode", "580025",
                "remarks", "Seasonal");
        assertTakenNow(row, before);
    }

    @Test
    public void icePlantFormSavesItsRowWithTheDateFieldsText() throws Exception {
        MapsActivityiceplants map = Ui.mapScreenWithFix(MapsActivityiceplants.class, 12.87, 74.84);
        UploadActivityiceplants form = Forms.collect(map, MapsActivityiceplants.mGoogleMap, UploadActivityiceplants.class, 12.86, 74.85);
        Forms.fillIcePlant(form, "Bunder ice");
        Bitmap photo = Forms.takePhoto(form, R.id.imageView, Color.CYAN);
        Forms.submit(form);
        // No assertTakenNow for the ice plant: capture_date is expected as the date field's text,
        // day/month/year with no zero padding, and Calendar.MONTH counts from 0, hence the +1.
        Calendar today = Calendar.getInstance();
        assertSaved(form, "ICEPLANT", 12.87, 74.84, 12.86, 74.85, photo,
                "asset_status", "In use", "frims_id", "FI-Bunder ice", "ice_plant_name", "Bunder ice",
                "firm_reg_no", "REG-77", "beneficiary_name", "Suresh", "electricity_rr_no", "RR-5501",
                "sanction_order_no", "SO-12", "sanctioned_amount", "250000", "locality", "Harbour road",
                "town_village", "Bunder", "pincode", "575001", "remarks", "Working",
                "capture_date", today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR));
    }

    @Test
    public void assetFormSavesItsRowThroughTheFishLandingCascade() throws Exception {
        MapsActivityasset map = Ui.mapScreenWithFix(MapsActivityasset.class, 12.30, 76.64);
        UploadActivityasset form = Forms.collect(map, MapsActivityasset.mGoogleMap, UploadActivityasset.class, 12.31, 76.65);
        // Chosen in the same order the asset form's checks refuse them in the offline asset test
        // below: category, sub category, type, then status.
        Forms.choose(form, R.id.spassetcategory, "Fish Landing Structures");
        Forms.choose(form, R.id.spsubcat, "Other Facilities");
        Forms.choose(form, R.id.spassettype, "Net Mending Shed");
        Forms.choose(form, R.id.spassetstatus, "Abandoned");
        Forms.type(form, R.id.etassetname, "Shed 2");
        Forms.type(form, R.id.editText_locality, "Harbour");
        Forms.type(form, R.id.editText_pin, "575001");
        Forms.type(form, R.id.edit_remrk, "Roof leaks");
        Bitmap photo = Forms.takePhoto(form, R.id.imageView, Color.MAGENTA);
        long before = now();
        Forms.submit(form);
        ContentValues row = assertSaved(form, "ASSET", 12.30, 76.64, 12.31, 76.65, photo,
                "asset_status", "Abandoned", "asset_category", "Fish Landing Structures", "sub_category", "Other Facilities",
                "asset_type", "Net Mending Shed", "asset_name", "Shed 2", "locality", "Harbour", "pincode", "575001",
                "remarks", "Roof leaks");
        assertTakenNow(row, before);
    }

    @Test
    public void tankFormChecksStatusThenPhotoAndSavesOfflineWithoutTheMarker() {
        MapsActivity map = Ui.mapScreenWithFix(MapsActivity.class, 14.46, 75.92);
        Ui.setOnline(false);
        // A marker 14.47, 75.93 is still placed, yet savedOffline expects latitude and longitude
        // of 0.0 with only the fix 14.46, 75.92 stored.
        UploadActivity form = Forms.collect(map, MapsActivity.mGoogleMap, UploadActivity.class, 14.47, 75.93);
        refused(form, "TANK", STATUS);
        Forms.choose(form, R.id.spstatus, "Suitable for Fish Culture");
        refused(form, "TANK", PHOTO);
        // Clearing the status after it was set and then taking a photo shows the status check
        // still fires even when a photo exists.
        Forms.choose(form, R.id.spstatus, "--Select--");
        Forms.takePhoto(form, R.id.imageView, Color.RED);
        refused(form, "TANK", STATUS);
        Forms.choose(form, R.id.spstatus, "Suitable for Fish Culture");
        savedOffline(form, "TANK", 14.46, 75.92);
    }

    @Test
    public void pondFormChecksStatusThenPhotoAndSavesOfflineWithoutTheMarker() {
        MapsActivityponds map = Ui.mapScreenWithFix(MapsActivityponds.class, 13.93, 75.57);
        Ui.setOnline(false);
        UploadActivityponds form = Forms.collect(map, MapsActivityponds.mGoogleMap, UploadActivityponds.class, 13.94, 75.58);
        refused(form, "POND", STATUS);
        Forms.choose(form, R.id.spstatus, "Open land");
        refused(form, "POND", PHOTO);
        Forms.choose(form, R.id.spstatus, "--Select--");
        Forms.takePhoto(form, R.id.imageView, Color.RED);
        refused(form, "POND", STATUS);
        Forms.choose(form, R.id.spstatus, "Open land");
        savedOffline(form, "POND", 13.93, 75.57);
    }

    @Test
    public void icePlantFormChecksRequiredFieldsPincodeStatusPhotoInOrderAndSavesOffline() {
        MapsActivityiceplants map = Ui.mapScreenWithFix(MapsActivityiceplants.class, 14.80, 74.13);
        Ui.setOnline(false);
        UploadActivityiceplants form = Forms.collect(map, MapsActivityiceplants.mGoogleMap, UploadActivityiceplants.class, 14.81, 74.14);
        // Paired by index with named: each pass expects the toast for field i, then fills it so
        // the next submit moves on to field i+1.
        int[] required = {R.id.etfrimsid, R.id.eticeplantname, R.id.etfirmregno, R.id.etbeneficiaryname, R.id.etelectricityrrno};
        String[] named = {"Frims id", "Ice Plant Name", "Firm Registration number", "Beneficiary Name", "Electricity RR number"};
        for (int i = 0; i < required.length; i++) {
            refused(form, "ICEPLANT", "Please enter " + named[i] + " ..");
            Forms.type(form, required[i], "x");
        }
        // Five digits, seven digits and all zeros are each refused, while 581301 below gets past
        // the pincode check.
        for (String pincode : new String[]{"58130", "5813011", "000000"}) {
            Forms.type(form, R.id.etpincode, pincode);
            refused(form, "ICEPLANT", "Please enter proper pincode..");
        }
        // An empty pincode is not refused as a pincode; the next check, status, is the one that
        // fires.
        Forms.type(form, R.id.etpincode, "");
        refused(form, "ICEPLANT", STATUS);
        Forms.type(form, R.id.etpincode, "581301");
        refused(form, "ICEPLANT", STATUS);
        Forms.type(form, R.id.etpincode, "");
        Forms.choose(form, R.id.spstatus, "Not in use");
        refused(form, "ICEPLANT", PHOTO);
        // The pincode was left empty, so the row must hold an empty string rather than null.
        assertEquals("", savedOffline(form, "ICEPLANT", 14.80, 74.13).getAsString("pincode"));
    }

    @Test
    public void assetFormChecksCategorySubCategoryTypeNameStatusPhotoInOrderAndSavesOffline() {
        MapsActivityasset map = Ui.mapScreenWithFix(MapsActivityasset.class, 15.85, 74.50);
        Ui.setOnline(false);
        UploadActivityasset form = Forms.collect(map, MapsActivityasset.mGoogleMap, UploadActivityasset.class, 15.86, 74.51);
        // Each refusal names the first unmet field, so this sequence pins down the order the asset
        // form checks them in: category, sub category, type, name, status, photo.
        refused(form, "ASSET", "Please select proper Asset Category..");
        Forms.choose(form, R.id.spassetcategory, "Training Institute");
        refused(form, "ASSET", "Please select proper Sub Category ..");
        Forms.choose(form, R.id.spsubcat, "Training Centre");
        refused(form, "ASSET", "Please select proper Asset Type ..");
        Forms.choose(form, R.id.spassettype, "Fisheries Training Centre");
        refused(form, "ASSET", "Please Enter proper Asset Name ..");
        Forms.type(form, R.id.etassetname, "Centre");
        refused(form, "ASSET", "Please select proper Asset Status ..");
        Forms.choose(form, R.id.spassetstatus, "In use");
        refused(form, "ASSET", PHOTO);
        savedOffline(form, "ASSET", 15.85, 74.50);
    }

    @Test
    public void icePlantDatePickerOpensOnTodayAndSetsThePickedDate() {
        // Built on its own without a map screen, since only the date field is under test.
        UploadActivityiceplants form = Robolectric.buildActivity(UploadActivityiceplants.class).setup().get();
        form.findViewById(R.id.tvdate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), dialog.getDatePicker().getYear());
        assertEquals(today.get(Calendar.MONTH), dialog.getDatePicker().getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), dialog.getDatePicker().getDayOfMonth());
        dialog.updateDate(2024, Calendar.DECEMBER, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main looper before the field's text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Calendar.DECEMBER is index 11 and shows as 12; the day appears as 5, with no zero
        // padding.
        assertEquals("5/12/2024", ((TextView) form.findViewById(R.id.tvdate)).getText().toString());
    }

    @Test
    public void everyFormSavesOfflineOnAWifiOnlyDevice() {
        // i walks 0 to 3 through the paired arrays, one form per kind.
        for (int i = 0; i < 4; i++) {
            savedOffline(filledForm(i, true), TABLES[i], 14.0, 75.0);
        }
    }

    @Test
    public void everyFormSavesTheWifiAddressAsPhoneIdWhenThePhoneHasNoDeviceId() {
        Context app = RuntimeEnvironment.getApplication();
        // With no device id reported, phone_id is expected to hold the Wi-Fi MAC address set on
        // the shadow below.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("a4:50:46:1c:2e:07");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        for (int i = 0; i < 4; i++) {
            assertEquals("a4:50:46:1c:2e:07", savedOffline(filledForm(i, false), TABLES[i], 14.0, 75.0).getAsString("phone_id"));
        }
    }

    /** Opens kind i's form on a map screen with a fix, offline (on a Wi-Fi-only device or not), and fills what it requires. */
    @SuppressWarnings("unchecked")
    private static Activity filledForm(int i, boolean wifiOnly) {
        Ui.setOnline(true);
        // Only this screen's static fix, 14.0, 75.0, matters; savedOffline later expects it in
        // gps_lat and gps_lon, and the activity is not kept.
        Ui.mapScreenWithFix(MAPS[i], 14.0, 75.0);
        if (wifiOnly) {
            Ui.setWifiOnly(false);
        } else {
            Ui.setOnline(false);
        }
        Activity form = (Activity) Robolectric.buildActivity(FORMS[i]).setup().get();
        // Follows the FORMS order: 2 is the ice plant and 3 the asset, otherwise 0 tank or 1 pond,
        // whose status lists hold different choices.
        if (i == 2) {
            Forms.fillIcePlant(form, "Bunder ice");
        } else if (i == 3) {
            Forms.choose(form, R.id.spassetcategory, "Training Institute");
            Forms.choose(form, R.id.spsubcat, "Training Centre");
            Forms.choose(form, R.id.spassettype, "Fisheries Training Centre");
            Forms.choose(form, R.id.spassetstatus, "In use");
            Forms.type(form, R.id.etassetname, "Centre");
        } else {
            Forms.choose(form, R.id.spstatus, i == 0 ? "Suitable for Fish Culture" : "In use");
        }
        return form;
    }

    /** Submits and expects the toast, no row and the form still open. */
    private static void refused(Activity form, String table, String toast) {
        Forms.submit(form);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Zero rows proves the refused submit wrote nothing; a save attempted by a later step
        // would then find the table empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(db(form), table));
        // A finishing form would mean the submit went through, so a refusal must leave it open for
        // correction.
        assertFalse(form.isFinishing());
    }

    /** Takes photo 1 and submits offline: the row keeps the GPS fix and zeroes the marker. */
    private static ContentValues savedOffline(Activity form, String table, double gpsLat, double gpsLng) {
        // Photo 1 is the last requirement added here, so callers must have filled every other
        // field or the submit is refused and onlyRow finds no row.
        Forms.takePhoto(form, R.id.imageView, Color.RED);
        Forms.submit(form);
        ContentValues row = onlyRow(form, table);
        assertEquals(gpsLat, row.getAsDouble("gps_lat"), 1e-9);
        assertEquals(gpsLng, row.getAsDouble("gps_lon"), 1e-9);
        // Zero delta: an offline save must not keep any part of the map marker.
        assertEquals(0.0, row.getAsDouble("latitude"), 0);
        assertEquals(0.0, row.getAsDouble("longitude"), 0);
        assertEquals("no", row.getAsString("updatestatus"));
        assertTrue(form.isFinishing());
        return row;
    }

    /** The one row: phone, mobile, fix, marker, photo 1 (a JPEG of the thumbnail), no photo 2, 'no', then the column/value pairs. */
    private static ContentValues assertSaved(Activity form, String table, double gpsLat, double gpsLng,
                                             double lat, double lng, Bitmap photo, String... columnsAndValues) {
        assertEquals("Yours values are saved to the local database..", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        ContentValues row = onlyRow(form, table);
        assertEquals(Forms.DEVICE_ID, row.getAsString("phone_id"));
        assertEquals(Forms.MOBILE, row.getAsString("mobile_no"));
        assertEquals(gpsLat, row.getAsDouble("gps_lat"), 1e-9);
        assertEquals(gpsLng, row.getAsDouble("gps_lon"), 1e-9);
        assertEquals(lat, row.getAsDouble("latitude"), 1e-9);
        assertEquals(lng, row.getAsDouble("longitude"), 1e-9);
        // Steps through name/value pairs, so an odd-length list fails on its last name; the column
        // name is the assert message, so a failure says which column differs.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            assertEquals(columnsAndValues[i], columnsAndValues[i + 1], row.getAsString(columnsAndValues[i]));
        }
        // photo1 holds Base64 text, decoded with DEFAULT flags back into the JPEG bytes.
        byte[] jpeg = Base64.decode(row.getAsString("photo1"), Base64.DEFAULT);
        // Java bytes are signed, so each is masked with 0xFF before the two are joined big-endian;
        // byte -1 masks to 255, shifts to 0xFF00 and ORs with 0xD8 to give 0xFFD8, the JPEG
        // start-of-image marker.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Only the size is compared, since JPEG is lossy and decoded pixels need not match the
        // original.
        assertEquals(photo.getWidth(), decoded.getWidth());
        assertEquals(photo.getHeight(), decoded.getHeight());
        // photo2 is expected as the four-letter text null, not an SQL NULL, when no second photo
        // was taken.
        assertEquals("null", row.getAsString("photo2"));
        assertEquals("no", row.getAsString("updatestatus"));
        return row;
    }

    private static void assertTakenNow(ContentValues row, long before) throws Exception {
        // The format has no fraction of a second, which is why now() truncates its values to
        // match.
        long taken = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(row.getAsString("capture_date")).getTime();
        // The stored text is used as the message so a failure shows the actual capture_date.
        assertTrue(row.getAsString("capture_date"), taken >= before && taken <= now());
    }

    /** Now, to the second, as capture_date keeps it. */
    private static long now() {
        // Integer division drops the milliseconds, so 12345 ms becomes 12000.
        return new Date().getTime() / 1000 * 1000;
    }

    /**
     * Fails unless the table holds exactly one row, then copies it into ContentValues so columns
     * can be read by name after the cursor is closed.
     */
    private static ContentValues onlyRow(Activity form, String table) {
        Cursor cursor = db(form).rawQuery("SELECT * FROM " + table, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        ContentValues row = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, row);
        cursor.close();
        return row;
    }

    private static SQLiteDatabase db(Activity activity) {
        // Opens the same ITIDB database the map screens create; mode 0 is the value of
        // MODE_PRIVATE.
        return activity.openOrCreateDatabase("ITIDB", 0, null);
    }
}
