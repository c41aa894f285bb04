/*
 * Robolectric tests of the four sync screens. Each Kind bundles one survey's map and sync
 * activities, its local table, the server service it posts to, its name column and a way to save a
 * record through Forms. A fresh DepartmentServer starts before each test and stops after it; tests
 * that stop it start a new one so the teardown has a live server to stop. openSync reaches a sync
 * screen the way a user does, and results are read from the alerts, the count TextView and row
 * counts in ITIDB.
 */
package com.melbenix.Fisheries;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.DepartmentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /** One survey kind: its map and sync screens, table, insertion service and name column. */
    private abstract static class Kind {
        final Class<? extends Activity> map, sync;
        final String table, service, column;
        /**
         * True when the sync screen shows a ProgressDialog while sending; of the four kinds only
         * ICEPLANT sets it.
         */
        final boolean showsProgress;

        Kind(Class<? extends Activity> map, Class<? extends Activity> sync, String table, String service,
                String column, boolean showsProgress) {
            this.map = map;
            this.sync = sync;
            this.table = table;
            this.service = service;
            this.column = column;
            this.showsProgress = showsProgress;
        }

        /**
         * Stores one local record with the given name, ready to be synced.
         */
        abstract void save(String name);
    }

    private static final Kind TANK = new Kind(MapsActivity.class, SyncActivity.class,
            "TANK", "tanks_insertion", "tank_name", false) {
        void save(String name) {
            Forms.saveTank(name);
        }
    };
    private static final Kind POND = new Kind(MapsActivityponds.class, SyncActivityponds.class,
            "POND", "ponds_insertion", "beneficiary_name", false) {
        void save(String name) {
            Forms.savePond(name);
        }
    };
    private static final Kind ICEPLANT = new Kind(MapsActivityiceplants.class, SyncActivityiceplant.class,
            "ICEPLANT", "iceplants_insertion", "ice_plant_name", true) {
        void save(String name) {
            Forms.saveIcePlant(name);
        }
    };
    private static final Kind ASSET = new Kind(MapsActivityasset.class, SyncActivityasset.class,
            "ASSET", "asset_insertion", "asset_name", false) {
        void save(String name) {
            Forms.saveAsset(name);
        }
    };

    /**
     * Replaced whenever a test stops the server and starts a new one.
     */
    private DepartmentServer server;

    @Before
    public void startServer() {
        server = Ui.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tanksSyncAndAFailedSyncKeepsTheRecordForTryAgain() throws Exception {
        syncThenFailThenTryAgain(TANK);
    }

    /** A failed request after a successful one must not read the earlier 200 and delete the record. */
    @Test
    public void pondsSyncAndAFailedSyncKeepsTheRecordForTryAgain() throws Exception {
        syncThenFailThenTryAgain(POND);
    }

    /** The ice-plant screen finds its service (the lookup's address) and takes its progress dialog down on failure. */
    @Test
    public void iceplantsSyncAndAFailedSyncKeepsTheRecordForTryAgain() throws Exception {
        syncThenFailThenTryAgain(ICEPLANT);
    }

    /** As for ponds: the failed request after a successful one keeps the record. */
    @Test
    public void assetsSyncAndAFailedSyncKeepsTheRecordForTryAgain() throws Exception {
        syncThenFailThenTryAgain(ASSET);
    }

    /**
     * For each kind, an empty table gives a toast. A Wi-Fi-only device with Wi-Fi down gets the
     * internet alert, and a fully offline device gets the titled alert, whose negative button
     * finishes the screen.
     */
    @Test
    public void eachSyncScreenWithNoRecordsSaysSoAndOfflineAsksForInternet() throws Exception {
        for (Kind kind : new Kind[]{TANK, POND, ICEPLANT, ASSET}) {
            Activity sync = openSync(kind);
            assertEquals("0", count(sync));
            pressSync(sync);
            assertEquals(kind.table, "No records in your local memory...", ShadowToast.getTextOfLatestToast());

            // Removes the mobile network entry entirely, for a device with no mobile radio.
            Ui.setWifiOnly(false);
            pressSync(sync);
            assertEquals("Please enable INTERNET", Ui.message(Ui.awaitAlert()));
            // Puts back a disconnected mobile entry alongside disconnected Wi-Fi.
            Ui.setOnline(false);
            pressSync(sync);
            AlertDialog alert = Ui.awaitAlert();
            assertEquals("INTERNET DISABLED!", shadowOf(alert).getTitle().toString());
            assertEquals("Please enable INTERNET", Ui.message(alert));
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(kind.table, sync.isFinishing());
        }
    }

    /** Sync pressed twice before the first request goes out: each request marks the rows it sent, and nothing crashes. */
    @Test
    public void syncPressedTwiceSendsTheRecordsAndClearsTheTable() throws Exception {
        // Runs for three of the four kinds.
        for (Kind kind : new Kind[]{TANK, POND, ASSET}) {
            kind.save("Twice " + kind.table);
            Activity sync = openSync(kind);
            // A paused executor holds AsyncTask background work, so both presses queue before any
            // request runs. runAll then executes them in turn.
            PausedExecutorService background = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(background);
            pressSync(sync);
            pressSync(sync);
            background.runAll();
            // Passing null puts the default executor back so later code runs tasks normally.
            ShadowPausedAsyncTask.overrideExecutor(null);
            assertEquals("All points synchronised to server successfully... ", Ui.message(Ui.awaitAlert()));
            assertEquals(0, rowsIn(sync, kind.table));
        }
    }

    /** A reply without "success" takes the ice-plant progress dialog down and keeps the record. */
    @Test
    public void iceplantsReplyWithoutSuccessFreesTheScreen() throws Exception {
        // Saved before the server swap, so the sync screen counts it.
        ICEPLANT.save("Kept");
        Activity sync = openSync(ICEPLANT);
        // The failing server takes the same port, answering 200 without the success field.
        server.stop();
        DepartmentServer failing = Ui.startFailingServer();
        try {
            ProgressDialog progress = pressSync(sync);
            // Waits for up to about 10 seconds for the screen to take its progress dialog down.
            for (int i = 0; i < 1000 && progress.isShowing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertFalse("progress dialog left up", progress.isShowing());
            assertEquals(1, rowsIn(sync, "ICEPLANT"));
        } finally {
            failing.stop();
            // Started again so the teardown has a running server to stop.
            server = Ui.startServer();
        }
    }

    /**
     * Two saved records go to the server and leave the table; then one more record meets the
     * server down: the error dialog shows, the record stays, and Try again sends it once the
     * server is back.
     */
    private void syncThenFailThenTryAgain(Kind kind) throws Exception {
        kind.save("First " + kind.table);
        // A non-ASCII name checks that the sync request keeps the text's encoding.
        kind.save("\u0c8e\u0cb0\u0ca1\u0ca8\u0cc7 " + kind.table);
        Activity sync = openSync(kind);
        assertEquals("2", count(sync));

        ProgressDialog progress = pressSync(sync);
        AlertDialog done = Ui.awaitAlert();
        assertEquals("All points synchronised to server successfully... ", Ui.message(done));
        // A progress dialog was returned only for kinds that show one.
        assertEquals(kind.showsProgress, progress != null);
        assertFalse(progress != null && progress.isShowing());
        // Rows the server received for this service, in arrival order.
        List<JSONObject> rows = server.rows(kind.service);
        assertEquals(2, rows.size());
        assertEquals("First " + kind.table, rows.get(0).getString(kind.column));
        assertEquals("non-ASCII text sent intact", "\u0c8e\u0cb0\u0ca1\u0ca8\u0cc7 " + kind.table, rows.get(1).getString(kind.column));
        // Each row carries the mobile number and device id from Forms.
        assertEquals(Forms.MOBILE, rows.get(1).getString("mobile_no"));
        assertEquals(Forms.DEVICE_ID, rows.get(1).getString("phone_id"));
        assertEquals(0, rowsIn(sync, kind.table));
        assertEquals("0", count(sync));
        // Closes the success dialog before the next round.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        kind.save("Third " + kind.table);
        // With the server down, the third record's request fails and the record must stay in the
        // table.
        server.stop();
        progress = pressSync(sync);
        AlertDialog error = Ui.awaitAlert();
        assertEquals("Error in synchronising data to server... please try again", Ui.message(error));
        assertFalse("progress dialog left up", progress != null && progress.isShowing());
        assertEquals(1, rowsIn(sync, kind.table));

        // The new server must be up before Try again is pressed; it starts with no rows, so the
        // count below covers only the resent record.
        server = Ui.startServer();
        assertEquals("Try again", error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("All points synchronised to server successfully... ", Ui.message(Ui.awaitAlert()));
        rows = server.rows(kind.service);
        assertEquals(1, rows.size());
        assertEquals("Third " + kind.table, rows.get(0).getString(kind.column));
        assertEquals(0, rowsIn(sync, kind.table));
    }

    /** Opens the kind's Sync screen from its map screen, online, and waits for the service lookup to show the sync button. */
    private static Activity openSync(Kind kind) throws InterruptedException {
        // Set on every call because an earlier loop pass may have left the device offline.
        Ui.setOnline(true);
        Activity map = Ui.mapScreenWithFix(kind.map, 12.97, 77.59);
        map.findViewById(R.id.sync).performClick();
        // The Sync button on the map screen must start this kind's sync activity; that intent
        // builds the screen.
        Intent started = shadowOf(map).getNextStartedActivity();
        assertEquals(kind.sync.getName(), started.getComponent().getClassName());
        Activity sync = Robolectric.buildActivity(kind.sync, started).setup().get();
        View button = sync.findViewById(R.id.sync);
        // Polls for up to about 10 seconds; the sync button only becomes visible once the screen's
        // service lookup finishes.
        for (int i = 0; i < 1000 && button.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("sync button shown", View.VISIBLE, button.getVisibility());
        return sync;
    }

    /** Presses Sync; returns the progress dialog the screen shows while it sends, if any. */
    private static ProgressDialog pressSync(Activity sync) {
        sync.findViewById(R.id.sync).performClick();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is not a showing ProgressDialog, as for kinds
        // without one or when a press only toasts.
        return latest instanceof ProgressDialog && latest.isShowing() ? (ProgressDialog) latest : null;
    }

    private static String count(Activity sync) {
        return ((TextView) sync.findViewById(R.id.nt1)).getText().toString();
    }

    /**
     * Opens ITIDB just to count rows, and closes it again even if the count throws.
     */
    private static long rowsIn(Activity screen, String table) {
        SQLiteDatabase db = screen.openOrCreateDatabase("ITIDB", 0, null);
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }
}
