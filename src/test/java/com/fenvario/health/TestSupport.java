package com.fenvario.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.standin.StandInServer;

import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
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

    /** A fresh email address, so that tests sharing one server don't meet. */
    public static String newEmail() {
        return "patient" + System.nanoTime() + "." + patients.incrementAndGet() + "@example.org";
    }

    /** Registers a patient as the registration screen does, and opens the link the mail carries. */
    public static void registerVerifiedPatient(String email, String password) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(c.getString(R.string.tag_fullname), "Ann Patient"));
        params.add(new BasicNameValuePair(c.getString(R.string.tag_gender), "Female"));
        params.add(new BasicNameValuePair(c.getString(R.string.tag_race), "Chinese"));
        params.add(new BasicNameValuePair(c.getString(R.string.tag_dob), "1970-05-20"));
        params.add(new BasicNameValuePair(c.getString(R.string.tag_email), email));
        params.add(new BasicNameValuePair(c.getString(R.string.tag_password), password));
        JSONObject reply = new HttpJsonClient().request(
                c.getString(R.string.base_url) + c.getString(R.string.registration_url), "POST", params);
        assertEquals(c.getString(R.string.response_true_str), reply.getString(c.getString(R.string.response_str)));
        List<String> mails = StandInServer.outbox();
        String mail = mails.get(mails.size() - 1);
        try (InputStream in = new URL(mail.substring(mail.indexOf("http"))).openStream()) {
            in.readAllBytes();
        }
    }

    /** Fills in the login screen and taps login. */
    public static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.emailField.setText(email);
        login.passwordField.setText(password);
        login.loginButton.performClick();
        return login;
    }

    /**
     * Registers a new verified patient and logs in through the login screen, so that the session
     * holds that patient; returns the intent of the home screen that login opens.
     */
    public static Intent signIn() throws Exception {
        startServer();
        String email = newEmail();
        registerVerifiedPatient(email, "Secret123");
        Intent home = waitForNextActivity(logIn(email, "Secret123"));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /**
     * Opens the app for a newly registered patient without the mail link (so it also works when the
     * server runs in another process): the start screen sets up the log targets, the registration
     * call creates the patient, and the session is saved from its reply as RegistrationTask does.
     * Returns the patient id.
     */
    public static String openSessionForNewPatient() throws Exception {
        startServer();
        Robolectric.buildActivity(LoginActivity.class).setup();
        Context c = RuntimeEnvironment.getApplication();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(c.getString(R.string.tag_fullname), "Ann Patient"));
        params.add(new BasicNameValuePair(c.getString(R.string.tag_gender), "Female"));
        params.add(new BasicNameValuePair(c.getString(R.string.tag_dob), "1970-05-20"));
        params.add(new BasicNameValuePair(c.getString(R.string.tag_email), newEmail()));
        params.add(new BasicNameValuePair(c.getString(R.string.tag_password), "Secret123"));
        JSONObject d = new HttpJsonClient().request(c.getString(R.string.base_url)
                + c.getString(R.string.registration_url), "POST", params).getJSONObject(c.getString(R.string.data_str));
        new com.fenvario.health.custom.SessionManager(c).saveSession(d.getString("Patient id"),
                d.getString("Full name"), d.getString("Gender"), d.getString("Race"), d.getString("Date of birth"),
                d.getString("Profile picture"), d.getString("verified"), d.getString("Registered Date"));
        return d.getString("Patient id");
    }

    /** The message of the dialog shown last (LogDispatcher's alert), or null when it has none. */
    public static String alertMessage() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView m = d == null ? null : (android.widget.TextView) d.findViewById(R.id.tview_description);
        return m == null ? null : m.getText().toString();
    }

    /** Taps the row at position in the list of the dialog shown last (the app's choice dialogs). */
    public static void pickInLatestDialog(int position) {
        android.widget.ListView list = (android.widget.ListView) org.robolectric.shadows.ShadowDialog
                .getLatestDialog().findViewById(R.id.lstview_country);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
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
}
