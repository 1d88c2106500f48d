/*
 * Drives the start-up screens under Robolectric against a local test server: resuming a saved
 * session, the forgotten-password mail, registration and its form checks, email verification, the
 * update prompt from the version check, and the trial-expiry prompt at home. The server is started
 * once for the class, and device files are removed after each test so that a session file copied
 * for one test cannot reach the next. Most tests wait through TestSupport.waitFor for the app's
 * background replies and read its alerts through TestSupport.alertMessage. The version tests
 * instead hold AsyncTask work in a PausedExecutorService and run it at a chosen point, and they
 * withdraw the releases they add in finally blocks.
 */
package com.fenvario.health;

import static com.fenvario.health.TestSupport.PASSWORD;
import static com.fenvario.health.TestSupport.day;
import static com.fenvario.health.TestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start's jobs besides launch and login (LoginFlowTest): resuming a session, forgotten
 * password, registration, email verification, and the version and trial gates at login and home,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGatesTest {

    /**
     * The server keeps its state across every test in the class, which is why each test registers
     * a fresh email address.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void removeDeviceFiles() {
        // Removing the device files keeps a copied session from making a later LoginActivity skip
        // its login form.
        TestSupport.removeDeviceFiles();
    }

    // ------------------------------------------------------------------ resume a saved session

    @Test
    public void savedSessionSkipsLoginToEmailVerifyOrHome() throws Exception {
        // A registered but unverified patient is sent to EmailVerifyActivity after logging in.
        String email = TestSupport.newEmail();
        TestSupport.registerPatient(email, PASSWORD);
        assertEquals(EmailVerifyActivity.class.getName(),
                TestSupport.waitForNextActivity(TestSupport.logIn(email, PASSWORD)).getComponent().getClassName());
        // the session file lies where LoginActivity looks for it, as on a phone
        TestSupport.copyToDevicePath(R.string.prefe_file, R.string.str_SharedPreferencePath);
        // On creation the login screen reads the copied session file, forwards to the verify
        // screen and finishes, without the form being used.
        LoginActivity unverified = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(EmailVerifyActivity.class.getName(), nextScreen(unverified));
        assertTrue(unverified.isFinishing());

        // After the files are cleared, signIn leaves a verified session, and copying that session
        // file leads the login screen to home instead.
        TestSupport.removeDeviceFiles();
        TestSupport.signIn();
        TestSupport.copyToDevicePath(R.string.prefe_file, R.string.str_SharedPreferencePath);
        LoginActivity verified = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextScreen(verified));
        assertTrue(verified.isFinishing());
    }

    // ------------------------------------------------------------------ forgotten password

    @Test
    public void forgottenPasswordMailsAResetLinkToTheRegisteredAddress() throws Exception {
        String email = TestSupport.newEmail();
        TestSupport.registerVerifiedPatient(email, PASSWORD);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot-password screen opens without finishing the login screen, so closing it
        // returns to login.
        login.forgotPasswordButton.performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(login.isFinishing());

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        int mails = StandInServer.outbox().size();
        forgot.emailField.setText(email);
        // Submitting clears the field at once; the confirming alert appears only after the server
        // replies, and exactly one mail is added to the outbox.
        forgot.updateButton.performClick();
        assertEquals("", forgot.emailField.getText().toString());
        assertTrue(TestSupport.waitFor(() -> ("A link to reset your password has been sent to " + email)
                .equals(TestSupport.alertMessage())));
        assertEquals(mails + 1, StandInServer.outbox().size());
        assertTrue(TestSupport.lastMailTo(email).contains("reset_password?token="));
    }

    @Test
    public void forgottenPasswordChecksTheAddressFirstAndTheServerNamesAnUnknownOne() throws Exception {
        // Alerts only reach alertMessage once the start screen has set up the log targets.
        showAlerts();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // An empty field gives the empty-email message; a malformed address gives the valid-email
        // message and is left in the field for the user to correct.
        forgot.updateButton.performClick();
        assertEquals(forgot.getString(R.string.emailempty_str), TestSupport.alertMessage());
        forgot.emailField.setText("ann@");
        forgot.updateButton.performClick();
        assertEquals(forgot.getString(R.string.validemail_str), TestSupport.alertMessage());
        assertEquals("ann@", forgot.emailField.getText().toString());

        int mails = StandInServer.outbox().size();
        // A well-formed but unregistered address is rejected with the server's own text, and no
        // mail is sent.
        forgot.emailField.setText(TestSupport.newEmail());
        forgot.updateButton.performClick();
        assertTrue(TestSupport.waitFor(() -> "No account uses this email".equals(TestSupport.alertMessage())));
        assertEquals(mails, StandInServer.outbox().size());

        // Both the cancel button and the logo finish the screen.
        forgot.cancelButton.performClick();
        assertTrue(forgot.isFinishing());
        forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        forgot.logoView.performClick();
        assertTrue(forgot.isFinishing());
    }

    // ------------------------------------------------------------------ registration

    @Test
    public void newPatientRegistersThroughTheFormAndIsAskedToVerifyTheEmail() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginActivity login = TestSupport.skipOverlay(Robolectric.buildActivity(LoginActivity.class).setup().get());
        login.registerButton.performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistrationFragmentActivity.class.getName(), next.getComponent().getClassName());
        // Unlike forgot password, opening registration finishes the login screen.
        assertTrue(login.isFinishing());

        RegistrationFragmentActivity reg = Robolectric.buildActivity(RegistrationFragmentActivity.class, next)
                .setup().get();
        String email = TestSupport.newEmail();
        fillForm(reg, "Ben Patient", 0, "Indian", "India", "682001", "5550100", email, PASSWORD, PASSWORD);
        // a photo from the camera, sent as base64 of its JPEG
        reg.findViewById(R.id.btn_capture_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_takefromcamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera request is also the next entry in the shadow's plain record of started
        // activities.
        assertEquals(camera.intent, shadowOf(reg).getNextStartedActivity());
        // A 55 by 75 solid blue bitmap returned in the "data" extra stands for the camera's
        // thumbnail.
        Bitmap shot = Bitmap.createBitmap(55, 75, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        shadowOf(reg).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Compressing the same bitmap as JPEG at quality 100 gives the bytes whose DEFAULT-flag
        // base64 the app must store as PatientPic.
        shot.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // Next opens the terms dialog, and accepting it dismisses the dialog and sends the
        // registration.
        reg.findViewById(R.id.btn_regfirstnext).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.btn_okattach).performClick();
        assertFalse(terms.isShowing());

        // The next screen is started only after the server's reply, hence the wait.
        assertTrue(TestSupport.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null));
        assertEquals(EmailVerifyActivity.class.getName(), nextScreen(reg));
        assertTrue(reg.isFinishing());

        // the form, the session made from the server's reply, and what the server holds
        Context c = RuntimeEnvironment.getApplication();
        // The saved form holds the email and an ISO birth date but never the password.
        SharedPreferences form = c.getSharedPreferences(c.getString(R.string.preferegister_file), 0);
        assertEquals(email, form.getString("Email", null));
        // The picker was set to month index 4, so 20 May 1970 shows as 20-05-1970 on the form and
        // is stored as 1970-05-20.
        assertEquals("1970-05-20", form.getString("DOB", null));
        assertFalse(form.contains("Password"));
        assertEquals(Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT), form.getString("PatientPic", null));
        HashMap<String, String> session = new SessionManager(c).getSessionDetails();
        String id = session.get(SessionManager.patientIdKey);
        assertEquals("Ben Patient", session.get(SessionManager.patientNameKey));
        // The session built from the reply marks the patient unverified with "0" and records today
        // as the registration date.
        assertEquals("0", session.get(SessionManager.patientVerifyKey));
        assertEquals(day(0), session.get(SessionManager.patientRegDateKey));
        assertEquals(form.getString("PatientPic", null), session.get(SessionManager.patientPicKey));
        // The server's profile keeps gender index 0 as "Male", and its age field holds the birth
        // date.
        JSONObject profile = TestSupport.serverCall(R.string.editprofilefetch_url, c.getString(R.string.tag_patientid), id)
                .getJSONObject(c.getString(R.string.data_str));
        assertEquals("Ben Patient", profile.getString(c.getString(R.string.tag_name)));
        assertEquals("Male", profile.getString(c.getString(R.string.tag_gender)));
        assertEquals("Indian", profile.getString(c.getString(R.string.tag_race)));
        assertEquals("India", profile.getString(c.getString(R.string.tag_country)));
        assertEquals("682001", profile.getString(c.getString(R.string.tag_pin)));
        assertEquals("5550100", profile.getString(c.getString(R.string.tag_phone)));
        assertEquals("1970-05-20", profile.getString(c.getString(R.string.tag_age)));
        // the empty family history and the medical info of all "No" are kept on both sides
        FamilyHistoryDao history = new FamilyHistoryDao(c).open();
        // Registration leaves exactly one family-history row on the phone for the new id.
        assertEquals(1, history.countByPatient(Integer.parseInt(id)));
        history.close();
        MedicalInfoDatabase medical = new MedicalInfoDatabase(c).open();
        // The medical info defaults to the app's "No" answer, both on the phone and on the server.
        assertEquals(c.getString(R.string.no_btn),
                medical.getMedicalInfo(Integer.parseInt(id)).get(c.getString(R.string.tag_diabetic)));
        medical.close();
        assertEquals(c.getString(R.string.no_btn), TestSupport.serverCall(R.string.fetchmedicalinfo_url, c.getString(R.string.tag_patientid), id)
                .getJSONObject(c.getString(R.string.data_str)).getString(c.getString(R.string.tag_CVD)));
    }

    @Test
    public void registrationFormStopsAtTheFirstWrongFieldAndSendsNothing() throws Exception {
        showAlerts();
        RegistrationFragmentActivity reg = registration();
        Button nextButton = (Button) reg.findViewById(R.id.btn_regfirstnext);
        // With every field empty the first check reports all fields; with only the name filled it
        // moves to gender, so checks stop at the first failing field.
        nextButton.performClick();
        assertEquals(reg.getString(R.string.allfieldsempty_str), TestSupport.alertMessage());
        text(reg, R.id.edtxt_fullname, "Ben Patient");
        nextButton.performClick();
        assertEquals(reg.getString(R.string.genderempty_str), TestSupport.alertMessage());

        String email = TestSupport.newEmail();
        // A complete form with a malformed email fails only at the email check.
        fillForm(reg, "Ben Patient", 0, "Indian", "India", "682001", "5550100", "ben@", PASSWORD, PASSWORD);
        nextButton.performClick();
        assertEquals(reg.getString(R.string.validemail_str), TestSupport.alertMessage());
        text(reg, R.id.edtxt_email, email);
        text(reg, R.id.edtxt_password, "Sec1234");  // 7 characters, one short of validpasswordlength_str
        nextButton.performClick();
        assertEquals(reg.getString(R.string.weakpassword_str), TestSupport.alertMessage());
        text(reg, R.id.edtxt_password, PASSWORD);
        // A confirmation that differs by one character gives the password-mismatch message.
        text(reg, R.id.edtxt_confirmpassword, "Secret124");
        nextButton.performClick();
        assertEquals(reg.getString(R.string.matchpasswords_str), TestSupport.alertMessage());

        // turning the terms down leaves the form as it is
        text(reg, R.id.edtxt_confirmpassword, PASSWORD);
        nextButton.performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        // Declining the terms closes the dialog without sending anything or clearing the form.
        terms.findViewById(R.id.btn_cancel).performClick();
        assertFalse(terms.isShowing());
        assertEquals(email, ((TextView) reg.findViewById(R.id.edtxt_email)).getText().toString());
        assertNull(shadowOf(reg).peekNextStartedActivity());
        // The outbox holds no mail addressed to this email, confirming that nothing reached the
        // server.
        assertEquals(0, StandInServer.outbox().stream().filter(m -> m.contains("To: " + email + "\n")).count());
    }

    @Test
    public void registrationStopsOnAPostalCodeThatDoesNotMatchOrAnEmailAlreadyRegistered() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        showAlerts();
        RegistrationFragmentActivity reg = registration();
        String taken = TestSupport.newEmail();
        TestSupport.registerPatient(taken, PASSWORD);
        // The zip "!!" passes the form checks and fails only after the terms are accepted, with
        // the postal-code message arriving asynchronously.
        fillForm(reg, "Ben Patient", 0, "Indian", "India", "!!", "5550100", TestSupport.newEmail(), PASSWORD, PASSWORD);
        agreeToTerms(reg);
        assertTrue(TestSupport.waitFor(() -> reg.getString(R.string.postalcode_msg).equals(TestSupport.alertMessage())));

        text(reg, R.id.edtxt_zip, "682001");
        // An address already registered is refused by the server; no next screen is started and no
        // session is saved.
        text(reg, R.id.edtxt_email, taken);
        agreeToTerms(reg);
        assertTrue(TestSupport.waitFor(() -> "This email is already registered".equals(TestSupport.alertMessage())));
        assertNull(shadowOf(reg).peekNextStartedActivity());
        assertFalse(new SessionManager(reg).isLoggedIn());
    }

    @Test
    public void quittingRegistrationReturnsToLogin() throws Exception {
        RegistrationFragmentActivity reg = registration();
        // The header logo asks before quitting: No keeps the form open, Yes goes to login and
        // finishes.
        reg.findViewById(R.id.imgview_headerlogo).performClick();
        Dialog quit = ShadowDialog.getLatestDialog();
        quit.findViewById(R.id.btn_no).performClick();
        assertFalse(quit.isShowing());
        assertFalse(reg.isFinishing());
        reg.findViewById(R.id.imgview_headerlogo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(reg));
        assertTrue(reg.isFinishing());

        reg = registration();
        // Back goes straight to login without asking.
        reg.onBackPressed();
        assertEquals(LoginActivity.class.getName(), nextScreen(reg));
        assertTrue(reg.isFinishing());
    }

    // ------------------------------------------------------------------ email verification

    @Test
    public void unverifiedPatientOpensTheMailLinkThenGoesOnToPersonalDetails() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        String email = TestSupport.newEmail();
        TestSupport.registerPatient(email, PASSWORD);
        LoginActivity login = TestSupport.logIn(email, PASSWORD);
        Intent next = TestSupport.waitForNextActivity(login);
        assertEquals(EmailVerifyActivity.class.getName(), next.getComponent().getClassName());
        EmailVerifyActivity verify = Robolectric.buildActivity(EmailVerifyActivity.class, next).setup().get();
        // The verify screen names the address the link was sent to.
        assertTrue(verify.emailVerifyView.getText().toString().contains(email));

        // Verifying before the link is opened only brings up an alert, and the patient stays on
        // the screen.
        verify.verifyButton.performClick();
        assertTrue(TestSupport.waitFor(() -> ("Please open the link sent to " + email + " to verify your email")
                .equals(TestSupport.alertMessage())));
        assertNull(shadowOf(verify).peekNextStartedActivity());

        int mails = StandInServer.outbox().size();
        // Resend adds exactly one mail, and opening the link in that latest mail verifies the
        // account.
        verify.resendButton.performClick();
        assertTrue(TestSupport.waitFor(() -> ("A verification link has been sent to " + email)
                .equals(TestSupport.alertMessage())));
        assertEquals(mails + 1, StandInServer.outbox().size());
        TestSupport.openLinkOfLastMailTo(email);

        verify.verifyButton.performClick();
        // Verifying now moves on to personal details, and the session's verify key changes from
        // "0" to "5".
        assertTrue(TestSupport.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null));
        assertEquals(PersonalDetailsFragmentActivity.class.getName(), nextScreen(verify));
        assertTrue(verify.isFinishing());
        HashMap<String, String> session = new SessionManager(c).getSessionDetails();
        assertEquals("5", session.get(SessionManager.patientVerifyKey));
        assertEquals("Ann Patient", session.get(SessionManager.patientNameKey));
    }

    @Test
    public void loginOrRegisterOnTheVerifyScreenEndsTheUnverifiedSession() throws Exception {
        String email = TestSupport.newEmail();
        TestSupport.registerPatient(email, PASSWORD);
        Intent next = TestSupport.waitForNextActivity(TestSupport.logIn(email, PASSWORD));
        EmailVerifyActivity verify = Robolectric.buildActivity(EmailVerifyActivity.class, next).setup().get();
        // This button starts login with FLAG_ACTIVITY_CLEAR_TASK, finishes the verify screen and
        // logs the patient out.
        verify.loginOrRegisterButton.performClick();
        Intent login = shadowOf(verify).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(verify.isFinishing());
        assertFalse(new SessionManager(verify).isLoggedIn());
    }

    // ------------------------------------------------------------------ version gate at login

    @Test
    public void loginAsksForAnUpdateOnlyWhenTheServersNewestBuildDiffers() throws Exception {
        // AsyncTask work queues in the paused executor until runAll, so each login's version check
        // runs only when the helper releases it.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // the server's newest build is the installed one (versionCode 1): no dialog
        LoginActivity login = loginRunningItsTasks(tasks);
        assertNull(ShadowDialog.getLatestDialog());
        try {
            // A non-forced version 2 brings a dialog that cannot be cancelled, shows the release
            // description and offers both later and update now.
            TestSupport.serverPage("app_release?version_code=2&force_upgrade=0&description="
                    + URLEncoder.encode("Version 2.0", "UTF-8"));
            login = loginRunningItsTasks(tasks);
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            assertFalse(shadowOf(update).isCancelable());
            assertEquals("Version 2.0", ((TextView) update.findViewById(R.id.tview_description)).getText().toString());
            // Later dismisses the dialog and leaves login open.
            update.findViewById(R.id.btn_later).performClick();
            assertFalse(update.isShowing());
            assertFalse(login.isFinishing());
            login = loginRunningItsTasks(tasks);
            // Update now opens the store page for this package and finishes login.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_updatenow).performClick();
            assertStoreOpenedAndFinished(login);

            // a force-upgrade flag on the newest build: one button, to the store, and login closes
            TestSupport.serverPage("app_release?version_code=3&force_upgrade=1&description="
                    + URLEncoder.encode("Version 3.0", "UTF-8"));
            login = loginRunningItsTasks(tasks);
            Dialog force = ShadowDialog.getLatestDialog();
            assertTrue(force.isShowing());
            assertFalse(shadowOf(force).isCancelable());
            assertNull(force.findViewById(R.id.btn_later));
            assertEquals("Version 3.0", ((TextView) force.findViewById(R.id.tview_description)).getText().toString());
            force.findViewById(R.id.btn_updatenow).performClick();
            assertFalse(force.isShowing());
            assertStoreOpenedAndFinished(login);
        } finally {
            // Both releases are withdrawn even on failure so that logins in other tests do not see
            // them.
            TestSupport.serverPage("app_release?version_code=2&withdraw=1");
            TestSupport.serverPage("app_release?version_code=3&withdraw=1");
        }
    }

    @Test
    public void loginAsksForNoUpdateWhenTheServersNewestBuildIsOlder() throws Exception {
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        try {
            // the installed build is versionCode 1; the newest the server lists is 0
            TestSupport.serverPage("app_release?version_code=0&force_upgrade=1&description="
                    + URLEncoder.encode("Version 0.9", "UTF-8"));
            // Although it is flagged as forced, the older build brings no dialog and login stays
            // open.
            LoginActivity login = loginRunningItsTasks(tasks);
            assertNull(ShadowDialog.getLatestDialog());
            assertFalse(login.isFinishing());
        } finally {
            // The added release is withdrawn even on failure.
            TestSupport.serverPage("app_release?version_code=0&withdraw=1");
        }
    }

    // ------------------------------------------------------------------ 90-day trial at home

    @Test
    public void homeShowsTheAppValidityPromptOnceTheRegistrationIs90DaysOld() throws Exception {
        String email = TestSupport.newEmail();
        String id = TestSupport.registerVerifiedPatient(email, PASSWORD);
        // registered 89 days ago: the trial runs to tomorrow 00:00; home opens the days left, which
        // count whole days only (under one day left gives 0)
        TestSupport.serverPage("registered_date?patient_id=" + id + "&date=" + day(-89));
        // At 89 days no prompt appears, home stays open and instead starts AppValidityActivity
        // with the days left.
        HomeActivity home = homeAfterLogin(email);
        assertNull(validityPrompt());
        assertFalse(home.isFinishing());
        Intent days = TestSupport.startedActivity(home, AppValidityActivity.class);
        TestSupport.skipOverlay(home);
        AppValidityActivity validity = Robolectric.buildActivity(AppValidityActivity.class, days).setup().get();
        // Less than a whole day of trial left shows as 0.
        assertEquals("0\nDays", validity.daysView.getText().toString());
        assertEquals("You have left 0 days of trial pack! renew your account by tapping on pay now button.",
                validity.descriptionView.getText().toString());

        // registered 90 days ago: the trial ended today at 00:00; the prompt blocks home
        TestSupport.serverPage("registered_date?patient_id=" + id + "&date=" + day(-90));
        // A fresh login is needed so that home reads the newly set registration date.
        Intent homeIntent = TestSupport.waitForNextActivity(TestSupport.logIn(email, PASSWORD));
        home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        Dialog prompt = validityPrompt();
        assertNotNull(prompt);
        // The expiry prompt cannot be cancelled, and AppValidityActivity is not started alongside
        // it.
        assertFalse(shadowOf(prompt).isCancelable());
        assertNull(TestSupport.startedActivity(home, AppValidityActivity.class));
        // Yes opens the payment URL and finishes home; a new home's No, below, just finishes it.
        prompt.findViewById(R.id.btn_yes).performClick();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(home.getString(R.string.payment_url), pay.getDataString());
        assertTrue(home.isFinishing());

        home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        validityPrompt().findViewById(R.id.btn_no).performClick();
        assertTrue(home.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static HomeActivity homeAfterLogin(String email) throws Exception {
        // Fails the test unless the login leads straight to home.
        Intent home = TestSupport.waitForNextActivity(TestSupport.logIn(email, PASSWORD));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** The shown dialog headed "App Validity", or null. */
    private static Dialog validityPrompt() {
        // Every dialog shown so far is checked; hidden ones and those without the header view are
        // skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView header = (TextView) d.findViewById(R.id.tview_header);
            if (d.isShowing() && header != null && "App Validity".equals(header.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    /** A login screen whose background tasks (the version check) have run and posted their results. */
    private static LoginActivity loginRunningItsTasks(PausedExecutorService tasks) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Exactly one queued task, the version check, is expected; idling the main looper then
        // delivers its result to the screen.
        assertEquals(1, tasks.runAll());
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static void assertStoreOpenedAndFinished(LoginActivity login) {
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store is opened through a market URI carrying the app's own package name.
        assertEquals("market://details?id=" + login.getPackageName(), store.getDataString());
        assertTrue(login.isFinishing());
    }

    /** The start screen sets up the log targets, the screen one among them, that show the app's alerts. */
    private static void showAlerts() {
        TestSupport.skipOverlay(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    private static RegistrationFragmentActivity registration() {
        return Robolectric.buildActivity(RegistrationFragmentActivity.class).setup().get();
    }

    private static void text(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** Fills the registration form as a patient does: typed fields, the pickers for the others. */
    private static void fillForm(RegistrationFragmentActivity reg, String name, int gender, String race,
            String country, String zip, String phone, String email, String password, String confirm) {
        text(reg, R.id.edtxt_fullname, name);
        // Each picker opens a choice dialog that is answered by index; a race or country missing
        // from its resource array gives index -1.
        reg.findViewById(R.id.spin_gender).performClick();
        TestSupport.pickInLatestDialog(gender);
        reg.findViewById(R.id.spin_race).performClick();
        TestSupport.pickInLatestDialog(Arrays.asList(reg.getResources().getStringArray(R.array.race_array)).indexOf(race));
        reg.findViewById(R.id.spin_country).performClick();
        TestSupport.pickInLatestDialog(
                Arrays.asList(reg.getResources().getStringArray(R.array.countries_array)).indexOf(country));
        reg.findViewById(R.id.edtxt_dob).performClick();
        // The birth date goes through the date dialog; month 4 is May because DatePicker months
        // start at 0.
        Dialog dob = ShadowDialog.getLatestDialog();
        ((DatePicker) dob.findViewById(R.id.dtpdob)).updateDate(1970, 4, 20);
        dob.findViewById(R.id.btn_ok).performClick();
        assertEquals("20-05-1970", ((TextView) reg.findViewById(R.id.edtxt_dob)).getText().toString());
        text(reg, R.id.edtxt_zip, zip);
        text(reg, R.id.edtxt_phone, phone);
        text(reg, R.id.edtxt_email, email);
        text(reg, R.id.edtxt_password, password);
        text(reg, R.id.edtxt_confirmpassword, confirm);
        // The pickers must show the chosen race and country, confirming the indexes matched.
        assertEquals(race, ((TextView) reg.findViewById(R.id.spin_race)).getText().toString());
        assertEquals(country, ((TextView) reg.findViewById(R.id.spin_country)).getText().toString());
    }

    private static void agreeToTerms(RegistrationFragmentActivity reg) {
        // The form checks run before the terms dialog opens, so the dialog appears only when the
        // form passes them.
        reg.findViewById(R.id.btn_regfirstnext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_okattach).performClick();
    }
}
