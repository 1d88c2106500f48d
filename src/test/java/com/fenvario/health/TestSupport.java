package com.fenvario.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.database.ConfigHelper;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.HealthResultsStore;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.MedicationStore;
import com.fenvario.health.database.ObesityDb;
import com.fenvario.health.database.SchedulerStore;
import com.fenvario.health.database.SymptomStore;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.standin.StandInServer;

import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the stand-in server, waiting on the app's tasks, a signed-in patient. */
public final class TestSupport {

    private static final AtomicInteger patients = new AtomicInteger();

    private TestSupport() {
    }

    /** Starts the stand-in server on base_url's port once for the test JVM. */
    public static synchronized void startServer() throws Exception {
        try {
            StandInServer.start(StandInServer.defaultPort());
        } catch (BindException alreadyRunning) {
            // a server on this machine already answers base_url
        }
    }

    /** Runs the main looper (the app's tasks post their results to it) until the condition holds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** The next activity that the given one starts, or null when it starts none in time. */
    public static Intent waitForNextActivity(final Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Drops the tutorial overlay that the screen just built started over itself; returns the screen. */
    public static <T extends Activity> T skipOverlay(T activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null && next.getComponent().getClassName().startsWith("com.fenvario.health.tutorial.")) {
            shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** Home as a fresh launch opens it, once its first downloads are done; what it started is cleared. */
    public static HomeActivity openHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d.isShowing() && d.findViewById(R.id.tview_progress) != null)));
        // the home tutorial opens under the trial note that a fresh launch opens (another job)
        assertNotNull(startedActivity(home, com.fenvario.health.tutorial.TutHomeActivity.class));
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        return home;
    }

    /** A fresh email address, so that tests sharing one server don't meet. */
    public static String newEmail() {
        return "patient" + System.nanoTime() + "." + patients.incrementAndGet() + "@example.org";
    }

    /** The password of the patients the tests register. */
    public static final String PASSWORD = "Secret123";

    /**
     * Registers a patient (Ann Patient, female, Chinese, born 1970-05-20) through the server's
     * registration call, with the fields RegistrationTask sends; returns the data of the reply
     * (the session's fields: "Patient id", "Full name", ...).
     */
    public static JSONObject registerPatient(String email, String password) throws Exception {
        startServer();
        Context c = RuntimeEnvironment.getApplication();
        JSONObject reply = serverCall(R.string.registration_url, c.getString(R.string.tag_fullname), "Ann Patient",
                c.getString(R.string.tag_gender), "Female", c.getString(R.string.tag_race), "Chinese",
                c.getString(R.string.tag_dob), "1970-05-20", c.getString(R.string.tag_email), email,
                c.getString(R.string.tag_password), password);
        assertEquals(c.getString(R.string.response_true_str), reply.getString(c.getString(R.string.response_str)));
        return reply.getJSONObject(c.getString(R.string.data_str));
    }

    /** Registers a patient (registerPatient) and opens the link the mail carries; returns the patient id. */
    public static String registerVerifiedPatient(String email, String password) throws Exception {
        String id = registerPatient(email, password).getString("Patient id");
        openLinkOfLastMailTo(email);
        return id;
    }

    /** Fills in the login screen and taps login. */
    public static LoginActivity logIn(String email, String password) {
        LoginActivity login = skipOverlay(Robolectric.buildActivity(LoginActivity.class).setup().get());
        login.emailField.setText(email);
        login.passwordField.setText(password);
        login.loginButton.performClick();
        return login;
    }

    /**
     * Registers a verified patient with this email and logs in through the login screen, so that
     * the session holds that patient; returns the intent of the home screen that login opens.
     */
    public static Intent signIn(String email) throws Exception {
        registerVerifiedPatient(email, PASSWORD);
        Intent home = waitForNextActivity(logIn(email, PASSWORD));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** signIn(email) with a new email. */
    public static Intent signIn() throws Exception {
        return signIn(newEmail());
    }

    /**
     * Opens the app for a newly registered patient without logging in: the start screen sets up the
     * log targets, the registration call creates the patient (registerPatient), and the session is
     * saved from its reply as RegistrationTask does. Returns the patient id.
     */
    public static int openSessionForNewPatient() throws Exception {
        startServer();
        skipOverlay(Robolectric.buildActivity(LoginActivity.class).setup().get());
        JSONObject d = registerPatient(newEmail(), PASSWORD);
        new com.fenvario.health.custom.SessionManager(RuntimeEnvironment.getApplication()).saveSession(
                d.getString("Patient id"), d.getString("Full name"), d.getString("Gender"), d.getString("Race"),
                d.getString("Date of birth"), d.getString("Profile picture"), d.getString("verified"),
                d.getString("Registered Date"));
        return Integer.parseInt(d.getString("Patient id"));
    }

    /** The last mail the server sent to the address, or null. */
    public static String lastMailTo(String email) {
        List<String> mails = StandInServer.outbox();
        for (int i = mails.size() - 1; i >= 0; i--) {
            if (mails.get(i).startsWith("To: " + email + "\n")) {
                return mails.get(i);
            }
        }
        return null;
    }

    /** Opens the link that the last mail to the address carries, as the patient does. */
    public static void openLinkOfLastMailTo(String email) throws Exception {
        String mail = lastMailTo(email);
        openUrl(mail.substring(mail.indexOf("http")));
    }

    /** Opens the address as a browser does; returns what the server sends. */
    public static byte[] openUrl(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Opens one of the server's pages (base_url + path, the doctors' and admin side); returns its text. */
    public static String serverPage(String path) throws Exception {
        return new String(openUrl(RuntimeEnvironment.getApplication().getString(R.string.base_url) + path),
                StandardCharsets.UTF_8);
    }

    /** The message of the dialog shown last (LogDispatcher's alert), or null when it has none. */
    public static String alertMessage() {
        return textOf(org.robolectric.shadows.ShadowDialog.getLatestDialog(), R.id.tview_description);
    }

    /** The text of the view with the given id in the dialog, or null when there is no such dialog or view. */
    public static String textOf(android.app.Dialog dialog, int viewId) {
        TextView view = dialog == null ? null : (TextView) dialog.findViewById(viewId);
        return view == null ? null : view.getText().toString();
    }

    /** The text of the view (a TextView) with the given id under the parent, such as a list row. */
    public static String textOf(View parent, int viewId) {
        return textOf((TextView) parent.findViewById(viewId));
    }

    /** The text the view shows. */
    public static String textOf(TextView view) {
        return view.getText().toString();
    }

    /** Taps the row at position in the list of the dialog shown last (the app's choice dialogs). */
    public static void pickInLatestDialog(int position) {
        android.widget.ListView list = (android.widget.ListView) org.robolectric.shadows.ShadowDialog
                .getLatestDialog().findViewById(R.id.lstview_country);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps the field and picks the option at the position in the list dialog it opens. */
    public static void tapAndPick(View field, int position) {
        field.performClick();
        pickInLatestDialog(position);
    }

    /** Puts the device on line (wifi) or off line, as NetworkChecker sees it. */
    public static void setOnline(boolean online) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    private static final List<java.io.File> deviceFiles = new ArrayList<java.io.File>();

    /**
     * Copies a prefs file that the app wrote (Robolectric keeps prefs in its own data dir) to the
     * device path where the code looks for it (str_SharedPreferencePath: a session, str_SPSecurityPath:
     * a PIN), as it lies on a phone. removeDeviceFiles() takes the copies and the folders made away.
     */
    public static void copyToDevicePath(int prefsNameRes, int pathRes) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        java.io.File device = new java.io.File(c.getString(pathRes));
        for (java.io.File d = device.getParentFile(); !d.exists(); d = d.getParentFile()) {
            deviceFiles.add(d);
        }
        device.getParentFile().mkdirs();
        deviceFiles.add(0, device);
        java.nio.file.Files.copy(new java.io.File(c.getDataDir(), "shared_prefs/" + c.getString(prefsNameRes) + ".xml")
                .toPath(), device.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** Removes what copyToDevicePath made, the file first, then the folders it made (once empty). */
    public static void removeDeviceFiles() {
        for (java.io.File f : deviceFiles) {
            f.delete();
        }
        deviceFiles.clear();
    }

    /** The server's answer to one of the app's calls (base_url + urlRes), posted with the given name, value pairs. */
    public static JSONObject serverCall(int urlRes, String... namesAndValues) {
        Context c = RuntimeEnvironment.getApplication();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        }
        return new HttpJsonClient().request(c.getString(R.string.base_url) + c.getString(urlRes), "POST", params);
    }

    /** The rows (data_str array) of the server's answer to serverCall(urlRes, ...); none when it holds no array. */
    public static JSONArray serverRows(int urlRes, String... namesAndValues) {
        JSONArray rows = serverCall(urlRes, namesAndValues)
                .optJSONArray(RuntimeEnvironment.getApplication().getString(R.string.data_str));
        return rows == null ? new JSONArray() : rows;
    }

    /** Among the activities the given one started, the first of the given class (null: none); skips the others. */
    public static Intent startedActivity(Activity activity, Class<?> type) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    /** Taps the view (a button) with the given id in the dialog shown last. */
    public static void tapInLatestDialog(int viewId) {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
    }

    /** The class name of the next activity that the given one started, or null when it started none. */
    public static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The day that many days from today, as the app stores dates (yyyy-MM-dd). */
    public static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).toString();
    }

    /** A stored day (yyyy-MM-dd) as the app's screens show it (dd-MM-yyyy). */
    public static String display(String day) {
        LocalDate d = LocalDate.parse(day);
        return String.format("%02d-%02d-%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear());
    }

    /**
     * Builds every local store once, as LoginActivity does on each start: DatabaseHelper.onCreate
     * reads each store's CREATE statement, which the store's constructor sets.
     */
    public static void createEveryStore() {
        Context c = RuntimeEnvironment.getApplication();
        new FamilyHistoryDao(c);
        new MedicalInfoDatabase(c);
        new VitalSignsDatabase(c);
        new ObesityDb(c);
        new SymptomStore(c);
        new LaboratoryDatabase(c);
        new HealthResultsStore(c);
        new ConfigHelper(c);
        new SchedulerStore(c);
        new MedicationStore(c);
    }
}
