package com.fenvario.health.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.MedicalInfoDatabase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** What the My Health tests share: a signed-in patient, the three pages, the server's records. */
abstract class MyHealthTestBase {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers a patient (female, Chinese, born 1970-05-20) and logs in through the login screen,
     * so that the session holds her. The verification mail is not needed here, so this also works
     * when the shared dev server (whose outbox this JVM can't read) answers base_url.
     */
    static void signIn() throws Exception {
        TestSupport.startServer();
        Context c = context();
        String email = TestSupport.newEmail();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(c.getString(R.string.tag_fullname), "Ann Patient"));
        params.add(new BasicNameValuePair(c.getString(R.string.tag_gender), "Female"));
        params.add(new BasicNameValuePair(c.getString(R.string.tag_race), "Chinese"));
        params.add(new BasicNameValuePair(c.getString(R.string.tag_dob), "1970-05-20"));
        params.add(new BasicNameValuePair(c.getString(R.string.tag_email), email));
        params.add(new BasicNameValuePair(c.getString(R.string.tag_password), "Secret123"));
        JSONObject reply = new HttpJsonClient().request(
                c.getString(R.string.base_url) + c.getString(R.string.registration_url), "POST", params);
        assertEquals(c.getString(R.string.response_true_str), reply.getString(c.getString(R.string.response_str)));
        assertNotNull(TestSupport.waitForNextActivity(TestSupport.logIn(email, "Secret123")));
    }

    /** Signs in and opens My Health on a phone whose storage is mounted. */
    static MyHealthFragmentActivity openMyHealth() throws Exception {
        signIn();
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
        Context c = context();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(c.getString(R.string.tag_patientid), String.valueOf(patientId())));
        return new HttpJsonClient().request(
                c.getString(R.string.base_url) + c.getString(fetchUrlId), "POST", params);
    }

    /** The rows the server holds for the signed-in patient under a fetch call. */
    static JSONArray serverRows(int fetchUrlId) throws Exception {
        Context c = context();
        JSONObject reply = fetch(fetchUrlId);
        return reply.optJSONArray(c.getString(R.string.data_str)) == null ? new JSONArray()
                : reply.getJSONArray(c.getString(R.string.data_str));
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
