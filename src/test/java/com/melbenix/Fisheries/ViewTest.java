/*
 * Robolectric tests for the four review screens: tank, pond, ice plant and asset. Each test saves
 * rows through Forms, builds the matching map screen with a GPS fix, and presses its View button
 * to start the review screen from the intent that click fires. It then checks what the shown
 * fields and photos hold, pages with Previous and Next, and presses Save. Results are read back
 * from the ITIDB database by row id through a separate connection, so the assertions compare the
 * screen with the stored table rather than with the screen's own state.
 */
package com.melbenix.Fisheries;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The review screens page through the saved rows, show their photos and save edits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEG decoding, so the photo shown is the one taken
public class ViewTest {

    @Test
    public void tankViewPagesTheSavedTanksAndSavesTheEditedFieldsOfTheShownRow() {
        // Two rows are saved so that Next and Previous have somewhere to go; the screen opens on
        // id 1, the row saved first.
        Forms.saveTank("Alpha");
        Forms.saveTank("Beta");
        ViewActivity view = open(Ui.mapScreenWithFix(MapsActivity.class, 12.97, 77.59), ViewActivity.class);

        // the marker pair (13.01, 77.61), not the GPS fix (12.97, 77.59)
        assertTexts(view, new int[]{R.id.id, R.id.etmobileno, R.id.etfrimsid, R.id.ettankname, R.id.lat, R.id.lng,
                        R.id.etassetstatus, R.id.date, R.id.locality, R.id.ettownvil, R.id.pin, R.id.remark},
                "1", Forms.MOBILE, "FR-Alpha", "Alpha", "13.01", "77.61",
                "Suitable for Fish Culture", column("TANK", "1", "capture_date"), "Lake road", "Hebbal", "560024", "Clean water");
        // Checked on row 1 and again on row 2 once page has left the screen there, so the second
        // row's photo must be decoded as well.
        assertPhotos(view, Color.BLUE);
        page(view, R.id.ettankname, "Alpha", "Beta");
        assertPhotos(view, Color.BLUE);

        // Fields and column names pair by index: ettownvil goes to town_village and ettankname to
        // tank_name, edited on row 2, where page ends.
        saveEdits(view, "TANK", new int[]{R.id.ettownvil, R.id.etfrimsid, R.id.ettankname, R.id.locality, R.id.pin, R.id.remark},
                new String[]{"town_village", "frims_id", "tank_name", "locality", "pincode", "remarks"},
                new String[]{"Yelahanka", "FR-9", "Beta lake", "Bund road", "560064", "Weeds"});
    }

    @Test
    public void pondViewPagesTheSavedPondsAndSavesTheEditedFieldsOfTheShownRow() {
        Forms.savePond("Mallappa");
        Forms.savePond("Neela");
        ViewActivityponds view = open(Ui.mapScreenWithFix(MapsActivityponds.class, 15.36, 75.12), ViewActivityponds.class);

        // The pond form reuses the ettankname field for the beneficiary's name and adds the survey
        // number in etsno.
        assertTexts(view, new int[]{R.id.id, R.id.etmobileno, R.id.etfrimsid, R.id.ettankname, R.id.etsno, R.id.lat, R.id.lng,
                        R.id.etassetstatus, R.id.date, R.id.locality, R.id.ettownvil, R.id.pin, R.id.remark},
                "1", Forms.MOBILE, "FP-Mallappa", "Mallappa", "112/3", "15.35", "75.14",
                "In use", column("POND", "1", "capture_date"), "Farm lane", "Navalur", "580025", "Seasonal");
        assertPhotos(view, Color.GREEN);
        page(view, R.id.ettankname, "Mallappa", "Neela");
        assertPhotos(view, Color.GREEN);

        // Here ettankname is written to beneficiary_name, not tank_name, so the same field id maps
        // to a different column in each table.
        saveEdits(view, "POND", new int[]{R.id.ettownvil, R.id.etfrimsid, R.id.ettankname, R.id.etsno, R.id.locality, R.id.pin, R.id.remark},
                new String[]{"town_village", "frims_id", "beneficiary_name", "survey_no", "locality", "pincode", "remarks"},
                new String[]{"Amargol", "FP-9", "Neelamma", "14/2A", "Canal lane", "580031", "Dry in May"});
    }

    @Test
    public void icePlantViewPagesTheSavedPlantsAndSavesTheEditedFieldsOfTheShownRow() {
        Forms.saveIcePlant("Frost");
        Forms.saveIcePlant("Glacier");
        ViewActivityiceplants view = open(Ui.mapScreenWithFix(MapsActivityiceplants.class, 12.87, 74.84), ViewActivityiceplants.class);

        // This screen uses its own et-prefixed ids for the position, date, locality, pincode and
        // remarks fields.
        assertTexts(view, new int[]{R.id.id, R.id.etfrimsid, R.id.eticeplantname, R.id.etfirmregno, R.id.etbeneficiaryname,
                        R.id.etelectricityrrno, R.id.etsanctionorderno, R.id.etsanctionedamount, R.id.etlat, R.id.etlng,
                        R.id.etassetstatus, R.id.etdate, R.id.etlocality, R.id.ettownvil, R.id.etpincode, R.id.etremarks},
                "1", "FI-Frost", "Frost", "REG-77", "Suresh", "RR-5501", "SO-12", "250000", "12.86", "74.85",
                "In use", column("ICEPLANT", "1", "capture_date"), "Harbour road", "Bunder", "575001", "Working");
        assertPhotos(view, Color.CYAN);
        page(view, R.id.eticeplantname, "Frost", "Glacier");
        assertPhotos(view, Color.CYAN);

        saveEdits(view, "ICEPLANT", new int[]{R.id.ettownvil, R.id.etfrimsid, R.id.eticeplantname, R.id.etfirmregno,
                        R.id.etbeneficiaryname, R.id.etelectricityrrno, R.id.etsanctionorderno, R.id.etsanctionedamount,
                        R.id.etlocality, R.id.etpincode, R.id.etremarks},
                new String[]{"town_village", "frims_id", "ice_plant_name", "firm_reg_no", "beneficiary_name",
                        "electricity_rr_no", "sanction_order_no", "sanctioned_amount", "locality", "pincode", "remarks"},
                new String[]{"Bengre", "FI-9", "Glacier Cold", "REG-78", "Ramesh", "RR-6602", "SO-13", "300000",
                        "Jetty road", "575010", "Idle"});
    }

    @Test
    public void assetViewPagesTheSavedAssetsAndSavesTheEditedFieldsOfTheShownRow() {
        Forms.saveAsset("Devaraja market");
        Forms.saveAsset("Vani market");
        ViewActivityasset view = open(Ui.mapScreenWithFix(MapsActivityasset.class, 12.30, 76.64), ViewActivityasset.class);

        assertTexts(view, new int[]{R.id.id, R.id.etassetcategory, R.id.etsubcategory, R.id.etassettype, R.id.etassetname,
                        R.id.lat, R.id.lng, R.id.etassetstatus, R.id.date, R.id.locality, R.id.pin, R.id.remark},
                "1", "Commercial", "Fish Market", "Retail Fish Market", "Devaraja market", "12.31", "76.65",
                "In use", column("ASSET", "1", "capture_date"), "Market road", "570001", "Busy");
        assertPhotos(view, Color.MAGENTA);
        page(view, R.id.etassetname, "Devaraja market", "Vani market");
        assertPhotos(view, Color.MAGENTA);

        // Only the free-text fields are edited; the three category fields are left as loaded.
        saveEdits(view, "ASSET", new int[]{R.id.etassetname, R.id.locality, R.id.pin, R.id.remark},
                new String[]{"asset_name", "locality", "pincode", "remarks"},
                new String[]{"Vani fish market", "Temple road", "570004", "Closed on Tuesdays"});
    }

    @Test
    public void icePlantSaveWantsASixCharacterPincodeThenEachRequiredFieldButAnEmptyPincodeSavesAsTyped() {
        Forms.saveIcePlant("Frost");
        ViewActivityiceplants view = open(Ui.mapScreenWithFix(MapsActivityiceplants.class, 12.87, 74.84), ViewActivityiceplants.class);
        // A snapshot of row 1 taken before any Save, so each refusal can prove that the row was
        // not written.
        List<String> saved = row("ICEPLANT", "1");

        // every Save, refused or not, starts the screen again from the table; the user goes on there
        for (String pincode : new String[]{"57500", "5750011", "000000"}) {
            Forms.type(view, R.id.etpincode, pincode);
            // The lengths five and seven are refused, and so is the six-character "000000", each
            // with the same message.
            view = refused(view, "Please enter proper pincode..", saved);
        }

        // with a proper pincode, the first blank required field is named, in this order
        int[] required = {R.id.etfrimsid, R.id.eticeplantname, R.id.etfirmregno, R.id.etbeneficiaryname, R.id.etelectricityrrno};
        String[] messages = {"Please enter Frims id..", "Please enter Ice Plant name..", "Please enter Firm Registration number..",
                "Please enter Beneficiary name..", "Please enter Electricity RR number.."};
        for (int i = 0; i < required.length; i++) {
            // The restarted screen loads its fields from the row again, so the proper pincode has
            // to be typed on every pass.
            Forms.type(view, R.id.etpincode, "575002");
            for (int j = i; j < required.length; j++) {
                // A single space counts as blank. Pass i blanks fields i onward, while earlier
                // ones hold their reloaded values; for i = 2 that is Firm Registration,
                // Beneficiary and RR, so the Firm Registration message shows.
                Forms.type(view, required[j], " ");
            }
            view = refused(view, messages[i], saved);
        }

        // an empty pincode skips every check: the blank fields are written as typed
        Forms.type(view, R.id.etpincode, "");
        Forms.type(view, R.id.etfrimsid, "");
        Forms.type(view, R.id.eticeplantname, " ");
        Forms.type(view, R.id.etsanctionedamount, "");
        // No restart is checked here; only the stored row matters.
        view.findViewById(R.id.ssave).performClick();
        assertEquals("Records Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("", column("ICEPLANT", "1", "pincode"));
        assertEquals("", column("ICEPLANT", "1", "frims_id"));
        assertEquals("", column("ICEPLANT", "1", "ice_plant_name"));
        assertEquals("", column("ICEPLANT", "1", "sanctioned_amount"));
        // A field that was not retyped keeps its stored value.
        assertEquals("REG-77", column("ICEPLANT", "1", "firm_reg_no"));
    }

    @Test
    public void eachViewScreenOpensEmptyWhenNoRowIsPendingAndItsButtonsDoNothing() {
        Class<?>[][] kinds = {{MapsActivity.class, ViewActivity.class}, {MapsActivityponds.class, ViewActivityponds.class},
                {MapsActivityiceplants.class, ViewActivityiceplants.class}, {MapsActivityasset.class, ViewActivityasset.class}};
        for (Class<?>[] kind : kinds) {
            Ui.mapScreenWithFix((Class<? extends Activity>) kind[0], 12.97, 77.59); // creates the empty table
            // Built without an intent, so no row is pending and the screen shows nothing.
            Activity view = Robolectric.buildActivity((Class<? extends Activity>) kind[1]).setup().get();
            // Each button is pressed in several orders, Next twice and Save after Previous, and
            // none of these presses may throw.
            for (int button : new int[]{R.id.sprevious, R.id.snext, R.id.snext, R.id.ssave, R.id.sprevious, R.id.ssave}) {
                view.findViewById(button).performClick();
            }
            // Only the id field is checked; empty means no row was loaded.
            assertTexts(view, new int[]{R.id.id}, "");
        }
    }

    /** Presses Save, expecting the toast and no change to the row; returns the screen started again. */
    private static ViewActivityiceplants refused(ViewActivityiceplants view, String message, List<String> saved) {
        view.findViewById(R.id.ssave).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(saved, row("ICEPLANT", "1"));
        // The Save click restarts the screen, and the intent it fired is the way back onto it.
        Intent again = shadowOf(view).getNextStartedActivity();
        assertEquals(ViewActivityiceplants.class.getName(), again.getComponent().getClassName());
        // Built from that same intent, so whatever the click put in it reaches the new screen.
        return Robolectric.buildActivity(ViewActivityiceplants.class, again).setup().get();
    }

    /** Presses the map screen's View button and starts the screen it opens. */
    private static <T extends Activity> T open(Activity map, Class<T> screen) {
        map.findViewById(R.id.view).performClick();
        Intent started = shadowOf(map).getNextStartedActivity();
        // Fails early if View opened some other screen than the one expected.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Started with the click's intent, so the review screen gets exactly what the map screen
        // sent.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * On the first row: Next shows the second, and again at the end hides Next; Previous goes back,
     * and again at the start hides Previous. Ends on the second row.
     */
    private static void page(Activity view, int nameField, String first, String second) {
        View previous = view.findViewById(R.id.sprevious);
        View next = view.findViewById(R.id.snext);
        next.performClick();
        assertTexts(view, new int[]{R.id.id, nameField}, "2", second);
        // A second Next at the last row stays on row 2 and hides Next.
        next.performClick();
        assertTexts(view, new int[]{R.id.id, nameField}, "2", second);
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, previous.getVisibility());
        previous.performClick();
        assertTexts(view, new int[]{R.id.id, nameField}, "1", first);
        assertEquals(View.VISIBLE, next.getVisibility());
        // A second Previous at row 1 stays put and hides Previous.
        previous.performClick();
        assertTexts(view, new int[]{R.id.id, nameField}, "1", first);
        assertEquals(View.INVISIBLE, previous.getVisibility());
        next.performClick();
        assertTexts(view, new int[]{R.id.id, nameField}, "2", second);
        assertEquals(View.VISIBLE, previous.getVisibility());
    }

    /**
     * Types the values into the shown (second) row's fields and presses Save: the toast shows, the
     * screen starts again, the row holds the values by column and the first row is as it was. Back
     * on this screen, Previous still shows the first row.
     */
    private static void saveEdits(Activity view, String table, int[] fields, String[] columns, String[] values) {
        // Row 1 is snapshotted before editing to prove Save writes only the shown row.
        List<String> first = row(table, "1");
        for (int i = 0; i < fields.length; i++) {
            Forms.type(view, fields[i], values[i]);
        }
        view.findViewById(R.id.ssave).performClick();
        assertEquals("Records Saved Successfully", ShadowToast.getTextOfLatestToast());
        // The screen that Save starts must be this same class.
        assertEquals(view.getClass().getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        for (int i = 0; i < columns.length; i++) {
            // The column name is the failure message, so a mismatch names the column.
            assertEquals(columns[i], values[i], column(table, "2", columns[i]));
        }
        assertEquals(first, row(table, "1"));
        // Pressed on the same instance after Save, so its paging still works.
        view.findViewById(R.id.sprevious).performClick();
        assertTexts(view, new int[]{R.id.id}, "1");
    }

    /** The form took one photo: img1 shows it decoded, img2 has no picture (its column holds "null"). */
    private static void assertPhotos(Activity view, int colour) {
        // img1 must hold a BitmapDrawable; the saved photo decodes 8 pixels wide.
        Bitmap photo = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.img1)).getDrawable()).getBitmap();
        assertNotNull(photo);
        assertEquals(8, photo.getWidth());
        // The centre pixel of the 8 by 8 image.
        int pixel = photo.getPixel(4, 4);
        // Each channel may miss by up to 23 to allow for JPEG loss: for Color.BLUE (0, 0, 255) a
        // pixel of (10, 5, 240) passes, but (30, 0, 255) fails.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(colour)) < 24
                && Math.abs(Color.green(pixel) - Color.green(colour)) < 24 && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 24);
        // img2 holds a drawable, but with no bitmap.
        assertNull(((BitmapDrawable) ((ImageView) view.findViewById(R.id.img2)).getDrawable()).getBitmap());
    }

    /**
     * Each field is compared with the text at the same index, and the failure message is the
     * field's resource name, such as etpincode. Surplus texts are ignored, and too few throw.
     */
    private static void assertTexts(Activity view, int[] fields, String... texts) {
        for (int i = 0; i < fields.length; i++) {
            assertEquals(view.getResources().getResourceEntryName(fields[i]), texts[i],
                    ((EditText) view.findViewById(fields[i])).getText().toString());
        }
    }

    private static String column(String table, String id, String column) {
        // Table and column are spliced into the SQL, while the id is bound as a parameter; the
        // value returned is the first column of the single row.
        return read("SELECT " + column + " FROM " + table + " WHERE id=?", id).get(0);
    }

    private static List<String> row(String table, String id) {
        // The values come in the table's own column order, so two snapshots compare position by
        // position.
        return read("SELECT * FROM " + table + " WHERE id=?", id);
    }

    /** The query's one row, each column as text, read with a connection of its own. */
    private static List<String> read(String sql, String id) {
        // Opens ITIDB in mode 0 on a connection that is closed in finally, together with the
        // cursor.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("ITIDB", 0, null);
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        try {
            // No row with that id fails the test here instead of returning an empty list.
            assertTrue(cursor.moveToFirst());
            List<String> values = new ArrayList<String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // getString gives each column as text, and a NULL column comes back as null.
                values.add(cursor.getString(i));
            }
            return values;
        } finally {
            cursor.close();
            db.close();
        }
    }
}
