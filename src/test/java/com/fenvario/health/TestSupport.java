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
}
