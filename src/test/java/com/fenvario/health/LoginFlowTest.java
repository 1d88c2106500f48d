/*
 * Drives the app's start under Robolectric. The splash screen hands off to login once the main
 * looper is advanced. A verified patient's credentials lead to a home screen that shows the
 * patient's name, and a wrong password leaves login open with an alert. The server is started once
 * for the class, and each login test registers a fresh email first so the tests do not share
 * accounts.
 */
package com.fenvario.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenvario.health.tutorial.TutLoginActivity;


import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start: splash, login against the stand-in server, home. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Runs once, before the first test, so the server started here serves all three tests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void launcherShowsSplashThenLogin() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Right after setup the splash has started nothing yet; peek leaves the queue untouched,
        // so the later get still finds the login intent.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Advancing the paused main looper by three seconds lets the splash's delayed hand-off
        // run, so the test relies on that delay being at most three seconds.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The login screen is built from the very intent the splash sent, so any extras it carries
        // reach LoginActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.btn_login));
        // the login tutorial opens over the form
        assertEquals(TutLoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registeredPatientLogsInAndReachesHome() throws Exception {
        String email = TestSupport.newEmail();
        TestSupport.registerVerifiedPatient(email, "Secret123");
        LoginActivity login = TestSupport.logIn(email, "Secret123");
        // The login answer comes from the server, so the helper waits for the next started
        // activity instead of reading it at once.
        Intent next = TestSupport.waitForNextActivity(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The sleep gives the home screen's server load time to finish, and idling the main looper
        // then runs whatever was posted back to the main thread, such as filling in the patient
        // name.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertEquals("Ann Patient", home.patientNameView.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog was ever shown or the latest one has been dismissed, so home is left
        // with no alert or progress dialog up.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void wrongPasswordKeepsLoginWithItsAlert() throws Exception {
        String email = TestSupport.newEmail();
        TestSupport.registerVerifiedPatient(email, "Secret123");
        LoginActivity login = TestSupport.logIn(email, "wrong");
        // A null result means no activity was started within the helper's wait, so the user stays
        // on login.
        assertNull(TestSupport.waitForNextActivity(login));
        assertFalse(login.isFinishing());
        Dialog alert = ShadowDialog.getLatestDialog();
        TextView message = (TextView) alert.findViewById(R.id.tview_description);
        // The alert text is compared with the string resource, so the check follows any change to
        // the wording.
        assertEquals(login.getString(R.string.incorrect_str), message.getText().toString());
    }
}
