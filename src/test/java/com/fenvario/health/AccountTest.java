/*
 * Robolectric tests that use the account screens through their widgets. They check the outcome in
 * the latest alert text, in the profile the server holds, in the session and in the PIN
 * preferences. Each test signs in through TestSupport, builds the activity, fills fields and
 * clicks. Where a screen answers only after a server round trip, the test polls with
 * TestSupport.waitFor; where an answer is read straight after the click, it comes without waiting.
 * The helpers at the end fill the forms, ask the server for a login answer and read the stored
 * PIN.
 */
package com.fenvario.health;

import static com.fenvario.health.TestSupport.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.SessionManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.apache.http.NameValuePair;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The account's jobs: edit the profile, its photo, the password, the app PIN and unlocking with it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs after every test, so files that copyToDevicePath put in place (the PIN and session
     * files) do not decide where the next test's LoginActivity goes.
     */
    @After
    public void removeDeviceFiles() {
        TestSupport.removeDeviceFiles();
    }

    // ------------------------------------------------------------------ edit profile

    @Test
    public void patientEditsTheProfileFromTheProfileMenuAndTheServerAndSessionKeepIt() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // signIn gives the intent HomeActivity is started with; setup() runs the activity through
        // to resumed.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.signIn()).setup().get();
        home.patientPhoto.performClick();
        // Item 0 of the dialog the photo opens is expected to start EditProfileActivity, which the
        // next line checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent next = TestSupport.startedActivity(home, EditProfileActivity.class);
        EditProfileActivity edit = loadedProfile(Robolectric.buildActivity(EditProfileActivity.class, next).setup().get());
        assertEquals("Female", edit.genderField.getText().toString());
        assertEquals("Chinese", edit.raceField.getText().toString());
        // The screen shows dates as day-month-year, while the server keeps year-month-day, as the
        // check of tag_age below shows.
        assertEquals("20-05-1970", edit.dobField.getText().toString());

        edit.fullNameField.setText("Ann Smith");
        edit.countryField.performClick();
        TestSupport.pickInLatestDialog(Arrays.asList(c.getResources().getStringArray(R.array.countries_array)).indexOf("India"));
        edit.zipCodeField.setText("682001");
        edit.phoneField.setText("5550100");
        edit.dobField.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.dtpdob)).updateDate(1971, 5, 15);
        picker.findViewById(R.id.btn_ok).performClick();
        assertEquals("15-06-1971", edit.dobField.getText().toString());
        edit.updateButton.performClick();
        // The update goes to the server, so the success alert can appear only after a wait.
        assertTrue(TestSupport.waitFor(() -> c.getString(R.string.profile_update_str).equals(TestSupport.alertMessage())));

        // Reads the profile back from the server by patient id, so the check does not depend on
        // what the screen keeps.
        JSONObject saved = TestSupport.serverCall(R.string.editprofilefetch_url, c.getString(R.string.tag_patientid),
                BaseActivity.patientId).getJSONObject(c.getString(R.string.data_str));
        assertEquals("Ann Smith", saved.getString(c.getString(R.string.tag_name)));
        assertEquals("India", saved.getString(c.getString(R.string.tag_country)));
        assertEquals("682001", saved.getString(c.getString(R.string.tag_pin)));
        assertEquals("5550100", saved.getString(c.getString(R.string.tag_phone)));
        assertEquals("1971-06-15", saved.getString(c.getString(R.string.tag_age)));
        // Gender was not edited and must survive the update unchanged.
        assertEquals("Female", saved.getString(c.getString(R.string.tag_gender)));
        HashMap<String, String> session = new SessionManager(c).getSessionDetails();
        assertEquals("Ann Smith", session.get(SessionManager.patientNameKey));
        assertEquals("1971-06-15", session.get(SessionManager.patientDobKey));

        // opened again, the screen shows the saved profile and finds nothing to send
        edit = loadedProfile(Robolectric.buildActivity(EditProfileActivity.class).setup().get(), "Ann Smith");
        // The date picked above comes back from the server and is shown again as day-month-year.
        assertEquals("15-06-1971", edit.dobField.getText().toString());
        assertEquals("India", edit.countryField.getText().toString());
        edit.updateButton.performClick();
        // With no field changed the screen refuses to send, and the alert is there right after the
        // click.
        assertEquals(c.getString(R.string.cantupdated_str), TestSupport.alertMessage());
    }

    @Test
    public void profileUpdateNamesTheFirstMissingFieldAndCancelSendsNothing() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Signs in without opening HomeActivity; the edit screen needs only the session.
        TestSupport.signIn();
        // registered without phone, country and postal code
        EditProfileActivity edit = loadedProfile(Robolectric.buildActivity(EditProfileActivity.class).setup().get());
        edit.updateButton.performClick();
        // The profile was registered without a phone, country or postal code, so the phone is the
        // first missing field named.
        assertEquals(c.getString(R.string.phonenoempty_str), TestSupport.alertMessage());
        edit.phoneField.setText("5550100");
        edit.countryField.setText("India");
        edit.updateButton.performClick();
        // Once phone and country are filled, the postal code is the next missing field named.
        assertEquals(c.getString(R.string.zipempty_str), TestSupport.alertMessage());
        // Emptying all five text fields gives its own message rather than naming one field.
        for (android.widget.EditText f : new android.widget.EditText[] {edit.fullNameField, edit.emailField,
                edit.phoneField, edit.countryField, edit.zipCodeField}) {
            f.setText("");
        }
        edit.updateButton.performClick();
        assertEquals(c.getString(R.string.allfieldsempty_str), TestSupport.alertMessage());

        edit.cancelButton.performClick();
        assertTrue(edit.isFinishing());
        // The phone the server holds is still empty, which shows that none of the rejected
        // attempts and not the cancel sent anything.
        assertEquals("", TestSupport.serverCall(R.string.editprofilefetch_url, c.getString(R.string.tag_patientid),
                BaseActivity.patientId).getJSONObject(c.getString(R.string.data_str)).getString(c.getString(R.string.tag_phone)));
    }

    // ------------------------------------------------------------------ profile photo

    @Test
    public void patientTakesAProfilePhotoThatIsUploadedAndKeptInTheSession() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // A fresh account, so the login check below sees only this test's photo.
        String email = TestSupport.newEmail();
        TestSupport.signIn(email);
        EditProfileActivity edit = loadedProfile(Robolectric.buildActivity(EditProfileActivity.class).setup().get());
        edit.captureButton.performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.btn_takefromcamera).performClick();
        // Choosing the camera closes the options dialog before the capture starts.
        assertFalse(options.isShowing());
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Request code 1 marks the camera result; the gallery below uses 2.
        assertEquals(1, camera.requestCode);
        // A 55 by 75 red bitmap stands in as the camera's "data" extra, the small image the
        // capture intent returns.
        Bitmap shot = Bitmap.createBitmap(55, 75, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        // The upload goes to the server, so the confirmation is polled for.
        assertTrue(TestSupport.waitFor(() -> "Profile picture updated".equals(TestSupport.alertMessage())));

        String picture = (String) new SessionManager(c).getSessionDetails().get(SessionManager.patientPicKey);
        assertTrue(edit.photoBytes.length > 0);
        // The session keeps the photo as Base64 (DEFAULT flags) of the bytes the screen sent.
        assertEquals(Base64.encodeToString(edit.photoBytes, Base64.DEFAULT), picture);
        // Saving the photo must leave the rest of the session, such as the name, as it was.
        assertEquals("Ann Patient", new SessionManager(c).getSessionDetails().get(SessionManager.patientNameKey));
        // Signing in again returns the same encoded picture, so the server kept the upload.
        JSONObject login = TestSupport.serverCall(R.string.login_url, c.getString(R.string.tag_email), email,
                c.getString(R.string.tag_password), PASSWORD).getJSONObject(c.getString(R.string.data_str));
        assertEquals(picture, login.getString("Profile picture"));

        // the gallery is offered through a chooser; a pick that is given up uploads nothing
        edit.captureButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectfromgallary).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        assertEquals(2, gallery.requestCode);
        // A cancelled pick with no data must leave the stored picture unchanged.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertEquals(picture, new SessionManager(c).getSessionDetails().get(SessionManager.patientPicKey));
    }

    // ------------------------------------------------------------------ change password

    @Test
    public void patientChangesThePasswordAndTheServerTakesOnlyTheNewOne() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        String email = TestSupport.newEmail();
        TestSupport.signIn(email);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        submit(change, PASSWORD, "Better456", "Better456");
        assertTrue(TestSupport.waitFor(() -> c.getString(R.string.str_pwdchange_success).equals(TestSupport.alertMessage())));
        // The login answer is "1" for a password the server accepts and "0" otherwise, so only the
        // new password works afterwards.
        assertEquals("1", login(email, "Better456"));
        assertEquals("0", login(email, PASSWORD));
    }

    @Test
    public void changePasswordNamesWhatIsMissingOrWeakAndAWrongCurrentPassword() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        String email = TestSupport.newEmail();
        TestSupport.signIn(email);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each row holds current, new and confirm passwords and the name of the expected string
        // resource. The rows fix which rule wins: all empty gives the general prompt, equal
        // passwords are refused before any length check, "Bet456" has only 6 characters and
        // "better456" has no capital.
        String[][] cases = {
            {"", "", "", "change_password_message"},
            {PASSWORD, "", "", "str_enter_new_confirm_pwd"},
            {PASSWORD, "Better456", "", "str_enter_confirm_pwd"},
            {"", "Better456", "Better456", "str_enter_current_pwd"},
            {"", "", "Better456", "str_enter_old_new_pwd"},
            {PASSWORD, PASSWORD, PASSWORD, "str_pwd_must_differ"},
            {PASSWORD, "Better456", "Better457", "str_pwd_not_match"},
            {PASSWORD, "Bet456", "Bet456", "str_pwd_length"},        // 6 characters
            {PASSWORD, "better456", "better456", "str_pwd_pattern"}, // no capital letter
        };
        for (String[] k : cases) {
            submit(change, k[0], k[1], k[2]);
            // getIdentifier turns the row's name into its resource id at run time; the name is
            // also the assertion message, so a failing row names itself.
            assertEquals(k[3], c.getString(c.getResources().getIdentifier(k[3], "string", c.getPackageName())),
                    TestSupport.alertMessage());
        }
        submit(change, "Wrong123", "Better456", "Better456");
        // Only the server can tell that the current password is wrong, so this alert is polled
        // for.
        assertTrue(TestSupport.waitFor(() -> c.getString(R.string.str_oldpassword_invalid).equals(TestSupport.alertMessage())));
        // The failed attempt left the old password working.
        assertEquals("1", login(email, PASSWORD));
        // no reply from the server
        change.httpJsonClient = new HttpJsonClient() {
            @Override
            public JSONObject request(String url, String method, List<NameValuePair> params) {
                return null;
            }
        };
        submit(change, PASSWORD, "Better456", "Better456");
        assertTrue(TestSupport.waitFor(() -> c.getString(R.string.no_internet_str).equals(TestSupport.alertMessage())));

        change.cancelButton.performClick();
        assertTrue(change.isFinishing());
    }

    // ------------------------------------------------------------------ app PIN

    @Test
    public void patientSetsAnAppPinThenRemovesItAndTheStartGoesStraightHome() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
        LockFenvaRioActivity lock = Robolectric.buildActivity(LockFenvaRioActivity.class).setup().get();
        // With no PIN stored, the remove button starts hidden.
        assertEquals(View.INVISIBLE, lock.removePinButton.getVisibility());
        lock.lockButton.performClick();
        assertEquals("Please enter security pin and confirm pin", TestSupport.alertMessage());
        setPin(lock, "1234", "4321");
        assertEquals("Confirm security pin must be same as security pin", TestSupport.alertMessage());
        // A confirmation that does not match stores nothing, so the preference is still absent.
        assertNull(pin(c));
        setPin(lock, "1234", "1234");
        assertEquals("Security pin lock is added to the app", TestSupport.alertMessage());
        assertEquals("1234", pin(c));
        // After a PIN is saved the input is cleared.
        assertEquals("", lock.pinInput.getText().toString());

        // with the PIN file where the app looks for it, as on a phone, the screen offers removal
        TestSupport.copyToDevicePath(R.string.SPSecurePin_name, R.string.str_SPSecurityPath);
        lock = Robolectric.buildActivity(LockFenvaRioActivity.class).setup().get();
        // Built again with the PIN file in the device path, the screen now shows the remove
        // button.
        assertEquals(View.VISIBLE, lock.removePinButton.getVisibility());
        lock.removePinButton.performClick();
        // Removal deletes the file at the device path and hides the button again.
        assertFalse(new File(c.getString(R.string.str_SPSecurityPath)).exists());
        assertEquals(View.INVISIBLE, lock.removePinButton.getVisibility());
        assertEquals("Your security pin has been removed", TestSupport.alertMessage());
        // Only the session file is put back, so LoginActivity sees a signed-in patient with no PIN
        // and goes straight to HomeActivity.
        TestSupport.copyToDevicePath(R.string.prefe_file, R.string.str_SharedPreferencePath);
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        lock.cancelButton.performClick();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void startWithAnAppPinAsksForItBeforeHome() throws Exception {
        TestSupport.signIn();
        LockFenvaRioActivity lock = Robolectric.buildActivity(LockFenvaRioActivity.class).setup().get();
        setPin(lock, "2468", "2468");
        // Both the PIN file and the session file are put where LoginActivity looks, which sends
        // the start to the unlock screen.
        TestSupport.copyToDevicePath(R.string.SPSecurePin_name, R.string.str_SPSecurityPath);
        TestSupport.copyToDevicePath(R.string.prefe_file, R.string.str_SharedPreferencePath);

        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(UnlockFenvaRioActivity.class.getName(), next.getComponent().getClassName());
        // The start screen finishes as it hands over, so back does not return to it.
        assertTrue(start.isFinishing());
        UnlockFenvaRioActivity unlock = Robolectric.buildActivity(UnlockFenvaRioActivity.class, next).setup().get();
        unlock.okayButton.performClick();
        assertEquals("Please enter security pin", TestSupport.alertMessage());
        unlock.securityPinInput.setText("1357");
        unlock.okayButton.performClick();
        assertEquals("Security pin is wrong", TestSupport.alertMessage());
        // A wrong PIN starts nothing and keeps the unlock screen open for another try.
        assertNull(shadowOf(unlock).getNextStartedActivity());
        assertFalse(unlock.isFinishing());
        unlock.securityPinInput.setText("2468");
        unlock.okayButton.performClick();
        // The right PIN opens HomeActivity and closes the unlock screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unlock.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static EditProfileActivity loadedProfile(EditProfileActivity edit) throws Exception {
        // "Ann Patient" is the name that TestSupport.signIn registers, as the session check in the
        // photo test shows.
        return loadedProfile(edit, "Ann Patient");
    }

    /** The edit screen once its fetch of the profile has filled the fields. */
    private static EditProfileActivity loadedProfile(EditProfileActivity edit, String name) throws Exception {
        // Polls until the fetch has put the expected name in the name field; the assertion fails
        // if it never does.
        assertTrue(TestSupport.waitFor(() -> name.equals(edit.fullNameField.getText().toString())));
        return edit;
    }

    /**
     * Sets all three fields on every call, so values from an earlier case never carry into the
     * next.
     */
    private static void submit(ChangePasswordActivity change, String current, String password, String confirm) {
        change.currentPasswordEdit.setText(current);
        change.newPasswordEdit.setText(password);
        change.confirmPasswordEdit.setText(confirm);
        change.updateButton.performClick();
    }

    /** The server's login answer (response_str) for this email and password. */
    private static String login(String email, String password) throws Exception {
        // Asks the server directly, without any screen, and returns only the response_str field of
        // its answer.
        Context c = RuntimeEnvironment.getApplication();
        return TestSupport.serverCall(R.string.login_url, c.getString(R.string.tag_email), email,
                c.getString(R.string.tag_password), password).getString(c.getString(R.string.response_str));
    }

    /**
     * Fills both PIN fields and presses lock, leaving the alert for the caller to check.
     */
    private static void setPin(LockFenvaRioActivity lock, String pin, String confirm) {
        lock.pinInput.setText(pin);
        lock.confirmPinInput.setText(confirm);
        lock.lockButton.performClick();
    }

    private static String pin(Context c) {
        // Reads "security_pin" from the preferences file named by SPSecurePin_name; it is null
        // when no PIN was ever saved.
        return c.getSharedPreferences(c.getString(R.string.SPSecurePin_name), Context.MODE_PRIVATE)
                .getString("security_pin", null);
    }
}
