/*
 * Robolectric tests of the Select registration screen: each builds the activity, drives its
 * spinners, text fields and buttons, then checks toasts, alert dialogs, the local ITIDB database,
 * what a local DepartmentServer received and which activity is started next. After every spinner
 * selection the main looper is idled so the screen's selection handling has run before the next
 * step. Tests that need a server start it through Ui and stop it in finally. The fill and items
 * helpers are shared, and static fields of Select are read or set directly.
 */
package com.melbenix.Fisheries;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import au.com.bytecode.opencsv.CSVReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import server.DepartmentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectTest {

    /**
     * Checks that the district list matches the bundled CSV and that picking a district loads only
     * its taluks.
     */
    @Test
    public void districtSpinnerComesFromTheCsvAndTalukSpinnerFollowsTheDistrict() throws Exception {
        Select select = Robolectric.buildActivity(Select.class).setup().get();
        // Reads the same asset the screen uses; each CSV line becomes a String[] with the district
        // in column 0 and the taluk in column 1.
        List<String[]> rows = new CSVReader(new InputStreamReader(select.getAssets().open("district_taluk1.csv"))).readAll();
        // Expected districts are the placeholder, then each district once in first-seen order. For
        // rows A,x / A,y / B,z that gives [--Select--, A, B].
        List<String> districts = new ArrayList<String>();
        districts.add("--Select--");
        for (String[] row : rows) {
            if (!districts.contains(row[0])) {
                districts.add(row[0]);
            }
        }
        Spinner dist = (Spinner) select.findViewById(R.id.spdist);
        Spinner tal = (Spinner) select.findViewById(R.id.sptal);
        assertEquals(districts, items(dist));

        // Takes the district of the last CSV row, so its index is above 0 and it is a real
        // selection.
        String chosen = rows.get(rows.size() - 1)[0];
        dist.setSelection(districts.indexOf(chosen));
        // Lets the screen repopulate the taluk spinner for the new district before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Expected taluks are the placeholder plus every column-1 value of that district's rows,
        // in file order and without de-duplication.
        List<String> taluks = new ArrayList<String>();
        taluks.add("--Select--");
        for (String[] row : rows) {
            if (row[0].equals(chosen)) {
                taluks.add(row[1]);
            }
        }
        // Guards against a comparison that would pass with only the placeholder in both lists.
        assertTrue(taluks.size() > 1);
        assertEquals(taluks, items(tal));

        // With district and taluk chosen but the name left empty, submit stops at the name check.
        tal.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((Button) select.findViewById(R.id.btsubmit)).performClick();
        assertEquals("Please Enter name..", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers a new number against the local server, then shows that a second registration with
     * the same number is refused and leads to Category.
     */
    @Test
    public void newUserRegistersThenTheSameNumberIsRefusedAndOpensCategory() throws Exception {
        DepartmentServer server = Ui.startServer();
        try {
            Select select = Robolectric.buildActivity(Select.class).setup().get();
            // A non-ASCII name checks that the request keeps the text's encoding.
            fill(select, "\u0cb0\u0cb5\u0cbf \u0c95\u0cc1\u0cae\u0cbe\u0cb0\u0ccd", "Fisheries Inspector", "9876543210");
            ((Button) select.findViewById(R.id.btsubmit)).performClick();
            AlertDialog dialog = Ui.awaitAlert();
            assertEquals("Registration successful... ", Ui.message(dialog));
            // server.user returns the JSON the server stored under that mobile number.
            JSONObject user = server.user("9876543210");
            assertEquals("non-ASCII name sent intact", "\u0cb0\u0cb5\u0cbf \u0c95\u0cc1\u0cae\u0cbe\u0cb0\u0ccd", user.getString("user_name"));
            assertEquals("Fisheries Inspector", user.getString("designation"));
            // The district and taluk sent must equal what Select recorded in its static fields.
            assertEquals(Select.str_dist, user.getString("district"));
            assertEquals(Select.str_tal, user.getString("taluk"));
            // The local USERINFO2 table gets exactly one row, with the mobile number at column
            // index 4.
            Cursor row = select.openOrCreateDatabase("ITIDB", 0, null).rawQuery("SELECT * FROM USERINFO2", null);
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("9876543210", row.getString(4));
            row.close();
            // After a successful registration the move-next button replaces submit.
            assertEquals(View.VISIBLE, select.findViewById(R.id.btmovenext).getVisibility());
            assertEquals(View.GONE, select.findViewById(R.id.btsubmit).getVisibility());

            // the same number from another phone: the server answers 409
            select.openOrCreateDatabase("ITIDB", 0, null).execSQL("DELETE FROM USERINFO2");
            // Built after the local row is deleted, so it shows the form again while the server
            // still holds the number.
            Select again = Robolectric.buildActivity(Select.class).setup().get();
            fill(again, "Ravi Kumar", "Fisheries Inspector", "9876543210");
            ((Button) again.findViewById(R.id.btsubmit)).performClick();
            dialog = Ui.awaitAlert();
            assertEquals("User Already Exists", Ui.message(dialog));
            // The positive button of the "User Already Exists" dialog starts Category.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Category.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    /**
     * With no server running, submit ends in the error dialog, whose positive button reads Try
     * again.
     */
    @Test
    public void withTheServerDownRegistrationOffersTryAgain() throws Exception {
        // With no reply the app toasts the last response message; on a device (target 28) a null
        // one shows an empty toast, where Robolectric's Toast refuses null.
        Select.responsestring = "";
        Select select = Robolectric.buildActivity(Select.class).setup().get();
        fill(select, "Ravi Kumar", "Fisheries Inspector", "9876543210");
        ((Button) select.findViewById(R.id.btsubmit)).performClick();
        AlertDialog dialog = Ui.awaitAlert();
        assertEquals("Error in Registering... please try again", Ui.message(dialog));
        assertEquals("Try again", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /** A reply with neither result, as from a failing server, takes the progress dialog down; a later failure is not read as it. */
    @Test
    public void aReplyWithNoResultFreesTheScreenAndALaterFailureShowsTheError() throws Exception {
        // This server answers HTTP 200, but its body holds no result the screen treats as success
        // or as a duplicate.
        DepartmentServer failing = Ui.startFailingServer();
        Select select = Robolectric.buildActivity(Select.class).setup().get();
        fill(select, "Ravi Kumar", "Fisheries Inspector", "9876543210");
        Button submit = (Button) select.findViewById(R.id.btsubmit);
        submit.performClick();
        // Right after the click the latest dialog is the progress dialog shown while the request
        // runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls for up to about 10 seconds (1000 rounds of 10 ms), idling the looper so the task's
        // completion can dismiss the dialog.
        for (int i = 0; i < 1000 && progress.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Stopped before the second submit, so that click finds no server on the port.
        failing.stop();
        assertFalse("progress dialog left up", progress.isShowing());

        // The second attempt must report the connection error rather than reuse the earlier reply.
        submit.performClick();
        assertEquals("Error in Registering... please try again", Ui.message(Ui.awaitAlert()));
    }

    @Test
    public void aRegisteredUserSeesTheSavedDetailsAndMovesNextToCategory() throws Exception {
        // The first registration only fills the local table; awaitAlert waits for the request to
        // finish.
        DepartmentServer server = Ui.startServer();
        try {
            Select first = Robolectric.buildActivity(Select.class).setup().get();
            fill(first, "Asha", "Assistant Director", "9123456780");
            ((Button) first.findViewById(R.id.btsubmit)).performClick();
            Ui.awaitAlert();
        } finally {
            server.stop();
        }
        // Cleared so the assertion below shows that the new activity reloads the number from the
        // saved row.
        Select.mno = null;
        Select select = Robolectric.buildActivity(Select.class).setup().get();
        EditText name = (EditText) select.findViewById(R.id.etname);
        assertEquals("Asha", name.getText().toString());
        assertEquals("Assistant Director", ((EditText) select.findViewById(R.id.etdesignation)).getText().toString());
        assertEquals("9123456780", ((EditText) select.findViewById(R.id.etmobileno)).getText().toString());
        // Saved details are shown read-only, so the name field cannot take focus.
        assertTrue(!name.isFocusable());
        // the Upload screens read the mobile number from Select.mno
        assertEquals("9123456780", Select.mno);
        assertEquals(View.VISIBLE, select.findViewById(R.id.btmovenext).getVisibility());
        // A registered user sees no district spinner.
        assertEquals(View.GONE, select.findViewById(R.id.spdist).getVisibility());
        ((Button) select.findViewById(R.id.btmovenext)).performClick();
        assertEquals(Category.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Walks the validation order: district, taluk, designation, mobile present, mobile length,
     * mobile form. A toast appears at each step.
     */
    @Test
    public void submitChecksEachFieldInTurn() throws Exception {
        Select select = Robolectric.buildActivity(Select.class).setup().get();
        Spinner dist = (Spinner) select.findViewById(R.id.spdist);
        Spinner tal = (Spinner) select.findViewById(R.id.sptal);
        Button submit = (Button) select.findViewById(R.id.btsubmit);
        ((EditText) select.findViewById(R.id.etname)).setText("Ravi");
        ((EditText) select.findViewById(R.id.etdesignation)).setText("Inspector");
        EditText mobile = (EditText) select.findViewById(R.id.etmobileno);

        // Index 0 is the "--Select--" placeholder.
        dist.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        submit.performClick();
        assertEquals("Please select proper District..", ShadowToast.getTextOfLatestToast());

        // District chosen, but the taluk spinner is still at its placeholder.
        dist.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        submit.performClick();
        assertEquals("Please select proper Taluk..", ShadowToast.getTextOfLatestToast());

        tal.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) select.findViewById(R.id.etdesignation)).setText(" ");
        submit.performClick();
        assertEquals("Please Enter designation..", ShadowToast.getTextOfLatestToast());

        ((EditText) select.findViewById(R.id.etdesignation)).setText("Inspector");
        submit.performClick();
        assertEquals("Please Enter Mobile Number..", ShadowToast.getTextOfLatestToast());

        // Five and eleven digits both fail the length check.
        mobile.setText("98765");
        submit.performClick();
        assertEquals("Please Enter 10 digit Mobile Number..", ShadowToast.getTextOfLatestToast());
        mobile.setText("98765432101");
        submit.performClick();
        assertEquals("Please Enter 10 digit Mobile Number..", ShadowToast.getTextOfLatestToast());

        // Ten digits that begin with 0 pass the length check but are refused as improper.
        mobile.setText("0987654321");
        submit.performClick();
        assertEquals("Please Enter Proper Mobile Number..", ShadowToast.getTextOfLatestToast());
        // None of the failed checks reached the registration request's alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Picks the first district and taluk and types the details, as a new user does. */
    static void fill(Select select, String name, String designation, String mobile) {
        ((Spinner) select.findViewById(R.id.spdist)).setSelection(1);
        // The taluk spinner only holds the chosen district's taluks after this idle, so index 1
        // below is a real taluk.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) select.findViewById(R.id.sptal)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) select.findViewById(R.id.etname)).setText(name);
        ((EditText) select.findViewById(R.id.etdesignation)).setText(designation);
        ((EditText) select.findViewById(R.id.etmobileno)).setText(mobile);
    }

    /**
     * Lists the adapter's entries by index; each entry is cast to String.
     */
    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add((String) spinner.getAdapter().getItem(i));
        }
        return items;
    }
}
