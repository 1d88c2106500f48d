package com.fenvario.health;

import android.content.Context;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The setup of the tests that start each method with a new patient's session open, without login. */
public abstract class NewPatientTestBase {

    protected final Context app = RuntimeEnvironment.getApplication();

    /** The id of the patient the session holds. */
    protected int patientId;

    @Before
    public void openSession() throws Exception {
        patientId = TestSupport.openSessionForNewPatient();
    }
}
