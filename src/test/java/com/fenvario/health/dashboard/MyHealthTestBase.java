package com.fenvario.health.dashboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fenvario.health.MyHealthFragmentActivity;
import com.fenvario.health.R;
import com.fenvario.health.TestSupport;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.MedicalInfoDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** What the My Health tests share: the three pages of a signed-in patient, the server's records. */
abstract class MyHealthTestBase {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs a new patient in (TestSupport.signIn) and opens My Health on a phone whose storage is mounted. */
    static MyHealthFragmentActivity openMyHealth() throws Exception {
        TestSupport.signIn();
        return showMyHealth();
    }

    /** openMyHealth, with the rows the personal details pages leave (storePersonalDetails) stored first. */
    static MyHealthFragmentActivity openMyHealthAfterPersonalDetails() throws Exception {
        TestSupport.signIn();
        storePersonalDetails();
        return showMyHealth();
    }

    /** Opens My Health for the patient signed in, on a phone whose storage is mounted. */
    static MyHealthFragmentActivity showMyHealth() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyHealthFragmentActivity activity = Robolectric.buildActivity(MyHealthFragmentActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MyHealthFragmentActivity activity, int position) {
        idle();
        return (T) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    static int currentPage(MyHealthFragmentActivity activity) {
        return ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    static Dialog latestDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the alert shown last (LogDispatcher's dialog and the app's own alerts). */
    static String alertMessage() {
        Dialog dialog = latestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.tview_description)).getText().toString();
    }

    static SharedPreferences prefs(int nameId) {
        return context().getSharedPreferences(context().getString(nameId), Context.MODE_PRIVATE);
    }

    /** The id of the patient the session holds. */
    static int patientId() {
        return Integer.parseInt((String) new SessionManager(context()).getSessionDetails().get(SessionManager.patientIdKey));
    }

    /** The server's reply to a fetch call for the signed-in patient. */
    static JSONObject fetch(int fetchUrlId) throws Exception {
        return TestSupport.serverCall(fetchUrlId, context().getString(R.string.tag_patientid),
                String.valueOf(patientId()));
    }

    /** The rows the server holds for the signed-in patient under a fetch call. */
    static JSONArray serverRows(int fetchUrlId) throws Exception {
        return TestSupport.serverRows(fetchUrlId, context().getString(R.string.tag_patientid),
                String.valueOf(patientId()));
    }

    /**
     * Fills the vital signs page as a patient would: height 170 cm, weight 70 kg, blood pressure
     * 150/95 through the number pickers, waist 90 and hip 100; opens the lifestyle section.
     */
    static void fillVitals(VitalSignsFragment vitals) {
        vitals.heightCmField.setText("170");
        vitals.weightKgField.setText("70");
        pickPressure(vitals.sbpField, 150);
        pickPressure(vitals.dbpField, 95);
        vitals.waistField.setText("90");
        vitals.hipField.setText("100");
        vitals.lifestyleLayout.performClick();
    }

    static void pickPressure(TextView field, int value) {
        field.performClick();
        Dialog picker = latestDialog();
        ((android.widget.NumberPicker) picker.findViewById(R.id.npvalues)).setValue(value);
        picker.findViewById(R.id.btn_ok).performClick();
    }

    /**
     * The rows the personal details pages leave for a patient: no known conditions, and a family
     * history of diabetes in a parent (11) and of hypertension (15).
     */
    static void storePersonalDetails() {
        MedicalInfoDatabase medical = new MedicalInfoDatabase(context());
        medical.open();
        medical.insertMedicalInfo("No", "No", "No", "No", "No", "No", "No", "No", patientId());
        medical.close();
        FamilyHistoryDao family = new FamilyHistoryDao(context());
        family.open();
        family.insert("[11, 15]", "[Father, Mother]", patientId());
        family.close();
    }
}
