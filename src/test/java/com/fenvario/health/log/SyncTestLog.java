/*
 * Drives LogDispatcher and SendLogActivity under Robolectric to check where log entries end up: an
 * alert dialog built from the header, description and OK views, and a text file on external
 * storage that is written only after the listener list is replaced. The first test fakes mounted
 * storage and restores the saved state in a finally block. It then rebuilds LoginActivity so the
 * dispatcher's targets come from R.bool again for later tests. The second test opens the error
 * report dialog from its SEND_LOG intent and checks that each button closes it.
 */
package com.fenvario.health.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.fenvario.health.LoginActivity;
import com.fenvario.health.R;
import com.fenvario.health.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The alerts every screen shows, the developer's log file and the error report dialog. */
@RunWith(RobolectricTestRunner.class)
public class SyncTestLog {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    private static String read(File file) throws Exception {
        // Reads the whole file as UTF-8, so the assertions see every entry appended so far and not
        // just the last one.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void alertsOnScreenAndTheLogFileOnlyWhenChosen() throws Exception {
        // LoginActivity picks the targets from R.bool: the screen yes, the file no
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the screen target chosen, dispatch shows a dialog on the given activity at once,
        // and ShadowDialog.getLatestDialog returns that dialog.
        LogDispatcher.dispatch(login, "Alert", "Please enter your email");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Alert", ((TextView) alert.findViewById(R.id.tview_header)).getText().toString());
        assertEquals("Please enter your email", ((TextView) alert.findViewById(R.id.tview_description)).getText().toString());
        alert.findViewById(R.id.btn_ok).performClick();
        assertFalse(alert.isShowing());

        // Saved so the finally block can put the shadow's storage state back, because other tests
        // may rely on it.
        String state = Environment.getExternalStorageState();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its card in
        File log = new File(Environment.getExternalStorageDirectory(), "FenvaRio/FenvaRio_Log.txt");
        try {
            LogDispatcher.dispatchMessage("SELECT * FROM vitalsigns");
            LogDispatcher.dispatchException(new IllegalStateException("disk full"));
            // Neither call creates the file, because the listeners LoginActivity picked do not
            // include the file.
            assertFalse(log.exists());

            // The list holding 1000 replaces the current listeners; from here on, the asserts show
            // entries going to the file and alerts going nowhere.
            ArrayList<Integer> fileOnly = new ArrayList<Integer>();
            fileOnly.add(1000);
            LogDispatcher.setListeners(fileOnly);
            LogDispatcher.dispatchException(new IllegalStateException("disk full"));
            String text = read(log);
            // An exception entry is framed as a "Logged at" header, then the exception's toString,
            // then a closing "--" line.
            assertTrue(text.startsWith("Logged at"));
            assertTrue(text.contains("java.lang.IllegalStateException: disk full"));
            assertTrue(text.endsWith("--\n"));
            // each entry is added to the file; alerts go nowhere without the screen target
            LogDispatcher.dispatchMessage("SELECT * FROM symptoms");
            text = read(log);
            assertTrue(text.contains("SELECT * FROM symptoms"));
            assertTrue(text.contains("disk full"));
            LogDispatcher.dispatch(login, "Alert", "Not shown");
            // Still the same object, so this dispatch created no dialog at all.
            assertTrue(ShadowDialog.getLatestDialog() == alert);
        } finally {
            ShadowEnvironment.setExternalStorageState(state);
            // Rebuilding LoginActivity makes it pick the targets from R.bool again, which undoes
            // setListeners for the tests that follow.
            Robolectric.buildActivity(LoginActivity.class).setup();
        }
    }

    @Test
    public void reportErrorDialogSendsOrCloses() {
        // Both runs below use this same intent, so each button is tried on a fresh activity.
        Intent crash = new Intent("com.fenvario.health.log.SEND_LOG");
        SendLogActivity report = Robolectric.buildActivity(SendLogActivity.class, crash).setup().get();
        assertEquals("Report Error", ((TextView) report.findViewById(R.id.tview_header)).getText().toString());
        report.findViewById(R.id.btn_no).performClick();
        // isFinishing turns true once finish() has been called, so "no" closes the dialog without
        // doing anything else.
        assertTrue(report.isFinishing());

        // "yes" writes logcat's dump with the device and app version and mails it; the JVM host
        // has no logcat command, so here nothing is mailed and the dialog closes
        report = Robolectric.buildActivity(SendLogActivity.class, crash).setup().get();
        report.findViewById(R.id.btn_yes).performClick();
        assertTrue(report.isFinishing());
    }
}
