package com.fenvario.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenvario.health.custom.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The virtual doctor: a doctor asks to follow the patient, and the patient accepts. */
@RunWith(RobolectricTestRunner.class)
public class VirtualDoctorTestRequests {

    @Test
    public void aDoctorsRequestIsListedAndAccepted() throws Exception {
        TestSupport.signIn();
        Context c = RuntimeEnvironment.getApplication();
        String patientId = (String) new SessionManager(c).getSessionDetails().get(SessionManager.patientIdKey);
        doctorAsks("2", patientId);
        doctorAsks("5", patientId);

        DoctorRequestListActivity list = openList();
        assertEquals(2, list.requestListView.getAdapter().getCount());
        TextView row = (TextView) list.requestListView.getAdapter().getView(0, null, list.requestListView)
                .findViewById(R.id.tview_doctor_request);
        assertEquals("Ravi Menon\nBangalore", row.getText().toString());

        list.requestListView.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DoctorRequestActivity.class.getName(), next.getComponent().getClassName());
        DoctorRequestActivity request = Robolectric.buildActivity(DoctorRequestActivity.class, next).setup().get();
        assertEquals("Ravi Menon\nBangalore", request.doctorNameView.getText().toString());
        request.acceptButton.performClick();
        assertTrue(TestSupport.waitFor(() -> "You accepted the request of Ravi Menon".equals(TestSupport.alertMessage())));

        list = openList();
        assertEquals(1, list.requestItems.size());
        assertEquals("Sara Lind", list.requestItems.get(0).get("name"));
    }

    /** What a doctor does on the doctors' side: asks to follow this patient. */
    private static void doctorAsks(String doctorId, String patientId) throws Exception {
        assertTrue(TestSupport.serverPage("doctor_request?doctor_id=" + doctorId + "&patient_id=" + patientId)
                .contains("sent"));
    }

    private static DoctorRequestListActivity openList() throws Exception {
        DoctorRequestListActivity list = Robolectric.buildActivity(DoctorRequestListActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> list.requestListView.getAdapter() != null));
        return list;
    }
}
