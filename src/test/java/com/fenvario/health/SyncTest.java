/*
 * Exercises logging and sync under Robolectric against the app's own stores, the offline counters
 * in SharedPreferences, and calls to the server. The static helpers sign a patient in, write one
 * check-up across five tables joined by the vital signs id, and write the history tables;
 * serverRows reads back what the server holds. The download test pushes local rows to the server,
 * wipes the database and lets HomeActivity restore it. The upload test sets the offline flags,
 * sends a connectivity broadcast and runs the InsertService it starts. Other tests check the
 * service's guards and that the crash handler opens the report screen and exits.
 */
package com.fenvario.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import com.fenvario.health.custom.InsertService;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.HealthResultsStore;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.ObesityDb;
import com.fenvario.health.database.SymptomStore;
import com.fenvario.health.database.VitalSignsDatabase;

import java.security.Permission;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logging and sync: the crash report, the download of all data on the first home launch, the
 * upload of records kept offline once the connection returns.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * The application the runner builds for each test; every helper and store here is opened on
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Signs a new patient in (TestSupport.signIn) and returns the id the session holds. */
    static int signedInPatient() throws Exception {
        TestSupport.signIn();
        // The session keeps the patient id as a String, so it is parsed here; a non-numeric id
        // would throw NumberFormatException.
        return Integer.parseInt((String) new SessionManager(RuntimeEnvironment.getApplication())
                .getSessionDetails().get(SessionManager.patientIdKey));
    }

    /** One check-up as the vital signs screen keeps it: a row in each of the five joined tables. */
    static int writeCheckUp(Context app, int pid) {
        // open() returns the store itself, so each store is opened, written once and closed before
        // the next one is used.
        VitalSignsDatabase vitals = new VitalSignsDatabase(app).open();
        // The returned id is the key that the other four inserts store beside pid, which is what
        // lets the five rows be joined as one check-up.
        int id = vitals.insertVitalSigns("170", "72", "128", "84", "88", "98", "No", 0, "Yes", 2, "No", "2024-05-06", pid);
        vitals.close();
        ObesityDb results = new ObesityDb(app).open();
        // These are the values the download test later reads back, e.g. BMI 24.9, "Moderate"
        // diabetes risk and "High normal" hypertension grade.
        results.insertVitalResult(24.9, 44, "Low", "Normal", "Moderate", "Normal weight", 2, "High normal", 3,
                "2024-05-06", pid, id);
        results.close();
        SymptomStore symptoms = new SymptomStore(app).open();
        // Symptom ids and names are stored as bracketed list strings, the same shape the server
        // and the assertions compare against.
        symptoms.insertSymptom("[3]", "[Headache]", "2024-05-06", pid, id);
        symptoms.close();
        LaboratoryDatabase lab = new LaboratoryDatabase(app).open();
        lab.insertLaboratory("7.1", "5.6", "6.2", "1.3", "2.8", "4.9", "1.5", "82", "0.31", "6.4", "5.2", "7.3",
                "18", "1.1", "Negative", "Nil", "2.4", "0.9", "8", "2024-05-06", pid, id);
        lab.close();
        HealthResultsStore health = new HealthResultsStore(app).open();
        health.insertResult("Normal", 1, "High normal", 3, "Stage 1", "", "1", "Normal", 1, "Low", "Moderate",
                "5", "52", "Stage 1", "95", "90", "2024-05-06", pid, id);
        health.close();
        return id;
    }

    /** The family history and medical info that the personal details screens keep. */
    static void writeHistory(Context app, int pid) {
        FamilyHistoryDao family = new FamilyHistoryDao(app).open();
        family.insert("[11, 22]", "[Diabetes, Hypertension]", pid);
        family.close();
        MedicalInfoDatabase medical = new MedicalInfoDatabase(app).open();
        medical.insertMedicalInfo("No", "No", "No", "No", "Yes", "Yes", "No", "No", pid);
        medical.close();
    }

    /** The rows the server holds for the patient, read through one of the app's fetch calls. */
    private JSONArray serverRows(int urlId, int pid) throws Exception {
        // The reply carries its rows under the key named by the data_str resource.
        JSONObject reply = TestSupport.serverCall(urlId, "patient_id", String.valueOf(pid));
        Object data = reply.get(app.getString(R.string.data_str));
        // A reply may hold a single object rather than an array; wrapping it lets callers always
        // use getJSONObject(0).
        return data instanceof JSONArray ? (JSONArray) data : new JSONArray().put(data);
    }

    private SharedPreferences offlinePrefs() {
        // The offline counters live in a private preferences file whose name comes from resources;
        // the keys used are countoffrecords, familyupdate and medicalupdate.
        return app.getSharedPreferences(app.getString(R.string.prefecountoffrec), Context.MODE_PRIVATE);
    }

    @Test
    public void firstHomeLaunchDownloadsAllData() throws Exception {
        int pid = signedInPatient();
        // the server holds a check-up, the family history and the medical info of the patient
        writeCheckUp(app, pid);
        VitalSignsDatabase vitals = new VitalSignsDatabase(app).open();
        JSONArray record = vitals.getRecordsJson(pid, 1);
        vitals.close();
        // The joined record is sent whole, as the "data" field of one bulk call, so the server
        // holds it under its own ids.
        TestSupport.serverCall(R.string.bulkin_healthrecords_url, "data", record.toString());
        TestSupport.serverCall(R.string.familhistory_url, "family_daignosis_id", "[11, 22]",
                "family_history", "[Diabetes, Hypertension]", "patient_id", String.valueOf(pid));
        TestSupport.serverCall(R.string.medialinfo_url, "diabetes_pregnancy", "No", "hypercholesterol", "No",
                "polycystic", "No", "CVD", "No", "hypertensive", "Yes", "hypertensive_treatment", "Yes",
                "diabetic", "No", "diabetic_treatment", "No", "patient_id", String.valueOf(pid));
        // The server's vitalsigns_id is read before the local database is deleted, because the
        // restored rows must carry this id rather than the local one.
        String serverId = serverRows(R.string.fetchvitalsigns_url, pid).getJSONObject(0).getString("vitalsigns_id");
        // a phone with nothing stored
        app.deleteDatabase(app.getString(R.string.db_watifhealthdb));

        // setup() takes the activity through create, start and resume, and that first launch with
        // an empty database starts the download.
        Robolectric.buildActivity(HomeActivity.class).setup();
        final int patient = pid;
        // A non-empty latest result is taken as the sign that the download has finished; the later
        // reads of family history and medical info rely on it.
        assertTrue(TestSupport.waitFor(() -> {
            HealthResultsStore health = new HealthResultsStore(app).open();
            boolean done = !health.getLatestResult(patient).isEmpty();
            health.close();
            return done;
        }));

        FamilyHistoryDao family = new FamilyHistoryDao(app).open();
        HashMap<String, String> history = family.findByPatient(pid);
        family.close();
        assertEquals("[11, 22]", history.get("family_daignosis_id"));
        assertEquals("[Diabetes, Hypertension]", history.get("family_history"));
        MedicalInfoDatabase medical = new MedicalInfoDatabase(app).open();
        HashMap<String, String> info = medical.getMedicalInfo(pid);
        medical.close();
        assertEquals("Yes", info.get("hypertensive_treatment"));
        assertEquals("No", info.get("diabetic"));
        // the five tables hold the check-up under the server's id, so they join again
        vitals = new VitalSignsDatabase(app).open();
        JSONArray restored = vitals.getRecordsJson(pid, 5);
        vitals.close();
        // Exactly one row means the check-up came back once and the five tables joined on a single
        // id.
        assertEquals(1, restored.length());
        JSONObject r = restored.getJSONObject(0);
        // Matching the server's id proves the restored rows were keyed by it, not by a fresh local
        // id.
        assertEquals(serverId, r.getString("vitalsigns_id"));
        assertEquals("170", r.getString("height"));
        assertEquals("128", r.getString("SBP"));
        assertEquals("24.9", r.getString("BMI"));
        // Some JSON keys are defined as string resources, so they are looked up rather than
        // written inline.
        assertEquals("Moderate", r.getString(app.getString(R.string.tag_diabetesriskvs)));
        assertEquals("High normal", r.getString(app.getString(R.string.tag_hypertensiongradevs)));
        assertEquals("[Headache]", r.getString("symptoms_name"));
        assertEquals("6.2", r.getString(app.getString(R.string.tag_HBA1C)));
        assertEquals("Stage 1", r.getString("hypertension_level"));
        assertEquals("52", r.getString("cvd_age"));
    }

    @Test
    public void recordsKeptOfflineAreSentWhenTheConnectionReturns() throws Exception {
        int pid = signedInPatient();
        writeCheckUp(app, pid);
        writeHistory(app, pid);
        // what the vital signs, family history and medical info screens leave when offline
        offlinePrefs().edit().putInt("countoffrecords", 1).putBoolean("familyupdate", true)
                .putBoolean("medicalupdate", true).commit();

        // The connectivity receiver reacts to this action by asking for InsertService to be
        // started.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> true);
        // Robolectric records started services instead of running them, so the recorded intent is
        // taken and the service is built and started by hand.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(InsertService.class.getName(), start.getComponent().getClassName());
        // Flags 0 and start id 1 stand for an ordinary first start.
        Robolectric.buildService(InsertService.class, start).create().startCommand(0, 1);
        // The defaults -1 and true make a missing key fail the check, so it only passes once the
        // service has written 0 and both flags false.
        assertTrue(TestSupport.waitFor(() -> offlinePrefs().getInt("countoffrecords", -1) == 0
                && !offlinePrefs().getBoolean("familyupdate", true) && !offlinePrefs().getBoolean("medicalupdate", true)));
        // The service stops itself once everything waiting has been sent.
        assertEquals(InsertService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // One row on the server shows the check-up was uploaded once; the fields checked below
        // match what writeCheckUp and writeHistory stored.
        JSONArray vitals = serverRows(R.string.fetchvitalsigns_url, pid);
        assertEquals(1, vitals.length());
        assertEquals("72", vitals.getJSONObject(0).getString("weight"));
        assertEquals("84", vitals.getJSONObject(0).getString("DBP"));
        JSONObject result = serverRows(R.string.fetchvitalresults_url, pid).getJSONObject(0);
        assertEquals("24.9", result.getString("BMI"));
        assertEquals("Normal weight", result.getString("obesity_class"));
        assertEquals("[Headache]", serverRows(R.string.fetchsymptoms_url, pid).getJSONObject(0).getString("symptoms_name"));
        assertEquals("82", serverRows(R.string.fetchlaboratory_url, pid).getJSONObject(0)
                .getString(app.getString(R.string.tag_creatinine)));
        assertEquals("Stage 1", serverRows(R.string.fetchmyhealthresults_url, pid).getJSONObject(0).getString("ckd_stage"));
        assertEquals("[Diabetes, Hypertension]", serverRows(R.string.fetchfamilyhistory_url, pid).getJSONObject(0)
                .getString("family_history"));
        JSONObject medical = serverRows(R.string.fetchmedicalinfo_url, pid).getJSONObject(0);
        assertEquals("Yes", medical.getString("hypertensive"));
        assertEquals("No", medical.getString("diabetic_treatment"));
    }

    @Test
    public void uploadServiceRunsOnlyWhenConnectedLoggedInAndSomethingWaits() throws Exception {
        // no connection: the receiver starts nothing
        TestSupport.setOnline(false);
        // Sent while offline, so the receiver must leave no started service behind.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> true);
        // Null means no service intent was recorded.
        assertNull(shadowOf(app).getNextStartedService());

        // nobody logged in, though a record waits: the service stops at once
        offlinePrefs().edit().putInt("countoffrecords", 2).commit();
        // get() returns the created service, so onStartCommand can be called directly, without a
        // connectivity broadcast.
        InsertService service = Robolectric.buildService(InsertService.class).create().get();
        service.onStartCommand(new Intent(), 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The count is still 2, so a service that stops for lack of a login consumes nothing that
        // waits.
        assertEquals(2, offlinePrefs().getInt("countoffrecords", 0));

        // logged in with nothing waiting: it stops as well
        offlinePrefs().edit().clear().commit();
        // A session for patient "5" is saved, while the cleared preferences leave countoffrecords
        // absent.
        new SessionManager(app).saveSession("5", "Ann Patient", "Female", "Chinese", "1970-05-20", "", "1", "2024-01-01");
        service = Robolectric.buildService(InsertService.class).create().get();
        service.onStartCommand(new Intent(), 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Thrown instead of ending the test JVM when the code under test calls System.exit. */
    static class ExitTrapped extends SecurityException {
        /**
         * Kept so the test can assert on the status passed to System.exit.
         */
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    @Test
    public void uncaughtExceptionOpensTheReportScreenAndEnds() {
        // The runner's application must already have installed the app's handler as the default
        // one.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof FenvaRioUncaughtExceptionHandler);
        SecurityManager before = System.getSecurityManager();
        // checkPermission does nothing, so every other operation, including restoring the old
        // manager, goes through; only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            // The handler must start the report screen before it exits, since the exit is turned
            // into an exception here.
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // Reaching this line means System.exit was never called.
            fail("the process goes on");
        } catch (ExitTrapped exit) {
            assertEquals(1, exit.status);
        } finally {
            // Restored in finally so later tests run without the trapping manager.
            System.setSecurityManager(before);
        }
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals("com.fenvario.health.log.SEND_LOG", report.getAction());
        // Masking with the two flags checks both are set while allowing any others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                report.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Resolving the intent checks that the manifest declares an activity for the SEND_LOG
        // action.
        ResolveInfo screen = app.getPackageManager().resolveActivity(report, 0);
        assertNotNull(screen);
        assertEquals("com.fenvario.health.log.SendLogActivity", screen.activityInfo.name);
    }
}
