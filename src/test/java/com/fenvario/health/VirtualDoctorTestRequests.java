package com.fenvario.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.custom.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The virtual doctor: a doctor asks to follow the patient, and the patient accepts. */
@RunWith(RobolectricTestRunner.class)
public class VirtualDoctorTestRequests {

    @Test
    public void aDoctorsRequestIsListedAndAccepted() throws Exception {
        TestSupport.signIn();
        Context c = RuntimeEnvironment.getApplication();
        // The id comes from the session that login saved, so the doctors' requests target the
        // patient just signed in.
        String patientId = (String) new SessionManager(c).getSessionDetails().get(SessionManager.patientIdKey);
        // Two different doctors ask, so the list starts with two rows and one remains after an
        // accept.
        doctorAsks("2", patientId);
        doctorAsks("5", patientId);

        // the profile menu's last entry opens the list
        HomeActivity home = TestSupport.openHome();
        // Tapping the photo shows the profile menu as an AlertDialog, which is why the latest
        // dialog can be cast and its list read.
        home.patientPhoto.performClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Doctor Requests", TestSupport.textOf(menu.getAdapter().getView(6, null, menu), R.id.spinneritem));
        // Position 6 is the entry the test just checked reads "Doctor Requests". The click starts
        // the list screen, and startedActivity skips any other screen started alongside it.
        menu.performItemClick(null, 6, 6);
        DoctorRequestListActivity list = openList(Robolectric.buildActivity(DoctorRequestListActivity.class,
                TestSupport.startedActivity(home, DoctorRequestListActivity.class)));
        assertEquals(2, list.requestListView.getAdapter().getCount());
        TextView row = (TextView) list.requestListView.getAdapter().getView(0, null, list.requestListView)
                .findViewById(R.id.tview_doctor_request);
        // Each row shows the doctor's name and city on two lines, joined with a newline.
        assertEquals("Ravi Menon\nBangalore", row.getText().toString());

        list.requestListView.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DoctorRequestActivity.class.getName(), next.getComponent().getClassName());
        DoctorRequestActivity request = Robolectric.buildActivity(DoctorRequestActivity.class, next).setup().get();
        assertEquals("Ravi Menon\nBangalore", request.doctorNameView.getText().toString());
        request.acceptButton.performClick();
        // The accept call finishes asynchronously, so the test waits until the alert reports the
        // result before reopening the list.
        assertTrue(TestSupport.waitFor(() -> "You accepted the request of Ravi Menon".equals(TestSupport.alertMessage())));

        // A fresh list screen downloads again, so its single remaining row shows the server
        // dropped the accepted request.
        list = openList(Robolectric.buildActivity(DoctorRequestListActivity.class));
        assertEquals(1, list.requestItems.size());
        assertEquals("Sara Lind", list.requestItems.get(0).get("name"));

        // not now closes the request and leaves it listed
        list.requestListView.performItemClick(null, 0, 0);
        request = Robolectric.buildActivity(DoctorRequestActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        request.notNowButton.performClick();
        // "Not now" finishes the detail screen without any server call that would remove the
        // request, and the reopened list still holds one row.
        assertTrue(request.isFinishing());
        assertEquals(1, openList(Robolectric.buildActivity(DoctorRequestListActivity.class)).requestItems.size());
    }

    /** What a doctor does on the doctors' side: asks to follow this patient. */
    private static void doctorAsks(String doctorId, String patientId) throws Exception {
        // The doctors' side is a plain page, and its text containing "sent" is the only sign that
        // the request was stored.
        assertTrue(TestSupport.serverPage("doctor_request?doctor_id=" + doctorId + "&patient_id=" + patientId)
                .contains("sent"));
    }

    private static DoctorRequestListActivity openList(ActivityController<DoctorRequestListActivity> screen)
            throws Exception {
        DoctorRequestListActivity list = screen.setup().get();
        // The adapter is set only after the request list has been downloaded, so waiting on it
        // also runs the main looper that delivers that result.
        assertTrue(TestSupport.waitFor(() -> list.requestListView.getAdapter() != null));
        return list;
    }
}
