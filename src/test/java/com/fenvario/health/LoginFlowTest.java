package com.fenvario.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.standin.StandInServer;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start: splash, login against the stand-in server, home. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(StandInServer.defaultPort());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** Idles the main looper until the activity starts another one, or the time runs out. */
    static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** Registers a patient as the registration screen does, and opens the link the mail carries. */
    static void registerVerifiedPatient(String email, String password) throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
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

    static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.emailField.setText(email);
        login.passwordField.setText(password);
        login.loginButton.performClick();
        return login;
    }

    @Test
    public void launcherShowsSplashThenLogin() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.btn_login));
    }

    @Test
    public void registeredPatientLogsInAndReachesHome() throws Exception {
        registerVerifiedPatient("ann@example.org", "Secret123");
        LoginActivity login = logIn("ann@example.org", "Secret123");
        Intent next = waitForNextActivity(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertEquals("Ann Patient", BaseActivity.patientName);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void wrongPasswordKeepsLoginWithItsAlert() throws Exception {
        registerVerifiedPatient("bob@example.org", "Secret123");
        LoginActivity login = logIn("bob@example.org", "wrong");
        assertNull(waitForNextActivity(login));
        assertFalse(login.isFinishing());
        Dialog alert = ShadowDialog.getLatestDialog();
        TextView message = (TextView) alert.findViewById(R.id.tview_description);
        assertEquals(login.getString(R.string.incorrect_str), message.getText().toString());
    }
}
