package com.melbenix.Fisheries;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.DepartmentServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the local server the proxy setting points at, and waits for the app's background tasks. */
class Ui {

    static DepartmentServer startServer() {
        return DepartmentServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
    }

    /** Runs the main looper until a platform alert dialog other than a progress dialog shows. */
    static AlertDialog awaitAlert() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                return dialog;
            }
            Thread.sleep(10);
        }
        fail("no dialog showed");
        return null;
    }

    /** Runs the main looper until a support-library dialog shows; returns its message. */
    static String awaitSupportDialogMessage() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing()) {
                return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            }
            Thread.sleep(10);
        }
        fail("no dialog showed");
        return null;
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }
}
