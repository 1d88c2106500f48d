/*
 * Checks, with Robolectric, where each navigation control of the home screen and of an inner
 * screen leads. It also covers news, contact, rating and the tutorial overlays. Most tests build
 * the screen, tap a view or a menu entry, and then read the next started activity, the latest
 * dialog or the finishing flag. Menu entries are found by the label text their row shows, through
 * chooseFromMenu, and that label is looked up in FEATURES. Several tests toggle connectivity
 * through TestSupport to prove that entries needing the server only alert when offline. Other
 * tests seed shared preferences, the local database or the server first.
 */
package com.fenvario.health;

import static com.fenvario.health.TestSupport.day;
import static com.fenvario.health.TestSupport.nextScreen;
import static com.fenvario.health.TestSupport.openHome;
import static com.fenvario.health.TestSupport.textOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.MotionEvent;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.ListView;

import com.fenvario.health.custom.AppRater;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.tutorial.TutDashboardActivity;
import com.fenvario.health.tutorial.TutDoctorProfileActivity;
import com.fenvario.health.tutorial.TutFenvaRioActivity;
import com.fenvario.health.tutorial.TutHomeActivity;
import com.fenvario.health.tutorial.TutLoginActivity;
import com.fenvario.health.tutorial.TutRiskProfileActivity;
import com.fenvario.health.tutorial.TutoAskQuestionActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Home, its grid and header, the home and profile menus of inner screens, news, contact, rating, tutorials. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenusTest extends NewPatientTestBase {

    /** The screen each entry of the feature list (grid and home menu) names. */
    private static final Map<String, Class<?>> FEATURES = new HashMap<>();

    static {
        // Keys must match the row text shown by the grid and the menu exactly, because the tests
        // look them up by that text. A label missing here makes FEATURES.get return null, so the
        // test fails with a NullPointerException rather than an assertion message.
        FEATURES.put("My Health", MyHealthFragmentActivity.class);
        FEATURES.put("Health Profile", HealthProfileFragmentActivity.class);
        FEATURES.put("Clinical Dashboard", ClinicalDashboardFragmentActivity.class);
        FEATURES.put("Family History", FamilyHistoryActivity.class);
        FEATURES.put("Virtual Doctor", VirtualDoctorFragmentActivity.class);
        FEATURES.put("What If", FenvaRioActivity.class);
        FEATURES.put("Calories Calculator", CaloriesCalcActivity.class);
        FEATURES.put("Insulinometer", InsulinometerActivity.class);
        FEATURES.put("Referral Letter", ReferralLetterActivity.class);
        FEATURES.put("Current News", CurrentNewsActivity.class);
        FEATURES.put("My Health Risk", MyHealthRiskActivity.class);
        FEATURES.put("My Schedules", MySchedulesActivity.class);
        FEATURES.put("My Prescriptions", MyPrescriptionsActivity.class);
        FEATURES.put("Medical Images", MedicalImagesActivity.class);
    }

    @Test
    public void gridTileOpensTheFeatureItNames() throws Exception {
        // openHome comes from TestSupport and yields a HomeActivity ready to tap. The grid is
        // expected to hold one tile for each of the fourteen FEATURES entries.
        HomeActivity home = openHome();
        Adapter tiles = home.homeGrid.getAdapter();
        assertEquals(14, tiles.getCount());
        for (int i = 0; i < tiles.getCount(); i++) {
            // The label is read from a freshly inflated tile view, not from the adapter item, so
            // the test follows the text the user sees.
            String label = textOf(tiles.getView(i, null, home.homeGrid), R.id.tview_homeoptions);
            // The clicked view is null; only the position and id matter to the grid's item
            // listener.
            home.homeGrid.performItemClick(null, i, i);
            // nextScreen consumes the started intent, so each pass of the loop reads the intent
            // that this tile produced.
            assertEquals(label, FEATURES.get(label).getName(), nextScreen(home));
        }
        // Home is never finished by a grid tap, unlike inner screens, which are finished by most
        // menu entries.
        assertFalse(home.isFinishing());
    }

    @Test
    public void homeMenuOfAnInnerScreenOpensTheFeatureItNames() throws Exception {
        // ContactUsActivity stands in for any inner screen that carries the shared header and its
        // menu.
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // Medical images opens over the screen; every other entry replaces it
        for (int i : new int[] {13, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}) {
            // Index 13 comes first so that the finishing flag can still prove it false. Once any
            // other entry has run, the screen is already finishing and stays so.
            screen.headerLogoView.performClick();
            // Tapping the header logo of an inner screen opens the feature menu. On home the same
            // view opens the quit dialog instead.
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView items = menu.getListView();
            assertEquals(14, items.getAdapter().getCount());
            String label = textOf(items.getAdapter().getView(i, null, items), R.id.spinneritem);
            items.performItemClick(null, i, i);
            // The menu dismisses itself on a pick, before the next screen starts.
            assertFalse(menu.isShowing());
            assertEquals(label, FEATURES.get(label).getName(), nextScreen(screen));
            // Worked case: i = 13 expects false, because that entry leaves the screen in place. i
            // = 0 expects true, because that entry replaces the screen.
            assertEquals(label, i != 13, screen.isFinishing());
        }
    }

    @Test
    public void profileMenuOpensFromHomeAndFromInnerScreens() throws Exception {
        // On home both the photo and the name open the same profile menu. Neither choice below
        // finishes home.
        HomeActivity home = openHome();
        home.patientPhoto.performClick();
        assertEquals(LockFenvaRioActivity.class.getName(), chooseFromMenu(home, "Security PIN"));
        home.patientNameView.performClick();
        assertEquals(ContactUsActivity.class.getName(), chooseFromMenu(home, "Contact Us"));
        assertFalse(home.isFinishing());

        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // On an inner screen the name opens a profile menu whose row count equals the
        // patientprofile_array resource.
        screen.patientNameView.performClick();
        assertEquals(app.getResources().getStringArray(R.array.patientprofile_array).length,
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        assertEquals(LockFenvaRioActivity.class.getName(), chooseFromMenu(screen, "Security PIN"));
        // Choosing an entry from an inner screen's profile menu finishes that screen.
        assertTrue(screen.isFinishing());
        ContactUsActivity other = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // On an inner screen questionChatView also opens the profile menu. That is why this tap is
        // followed by a profile entry.
        other.questionChatView.performClick();
        assertEquals(ChangePasswordActivity.class.getName(), chooseFromMenu(other, "Change Password"));
        // the photo of an inner screen closes it
        ContactUsActivity third = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        third.patientPicView.performClick();
        // A fresh activity is used here because the earlier ones are already finishing.
        assertTrue(third.isFinishing());
    }

    @Test
    public void shareOffersTheStoreLinkOfThisApp() throws Exception {
        HomeActivity home = openHome();
        home.patientPhoto.performClick();
        chooseFromMenu(home, "Share");
        // chooseFromMenu returns null for the chooser intent, which has no component, and leaves
        // it queued. That is why it can still be read here.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the end of the shared text is fixed: a newline and the store link built from this
        // app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nmarket://details?id=" + home.getPackageName()));
        assertFalse(home.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        HomeActivity home = openHome();
        // The database name is read from a string resource. The check before logout proves that
        // the database exists, so its absence afterwards is caused by logout.
        String db = app.getString(R.string.db_watifhealthdb);
        assertTrue(Arrays.asList(app.databaseList()).contains(db));
        home.patientPhoto.performClick();
        chooseFromMenu(home, "Logout");
        // waitForNextActivity is used because logout completes after a server call rather than at
        // once.
        Intent login = TestSupport.waitForNextActivity(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking keeps only the two task flags, so other flags on the intent do not fail the
        // check.
        assertEquals(flags, login.getFlags() & flags);
        assertTrue(home.isFinishing());
        // A successful logout both clears the session and deletes the local database.
        assertFalse(new SessionManager(app).isLoggedIn());
        assertFalse(Arrays.asList(app.databaseList()).contains(db));
    }

    @Test
    public void logoutRefusedOrOfflineKeepsTheSession() throws Exception {
        // A session for patient id "-1" makes the server refuse the logout.
        new SessionManager(app).saveSession("-1", "Nobody", "", "", "", "", "5", day(0));
        HomeActivity home = openHome();
        home.patientPhoto.performClick();
        chooseFromMenu(home, "Logout");
        // The refusal arrives asynchronously, so the test polls until the alert shows the server's
        // message.
        assertTrue(TestSupport.waitFor(() -> "Unknown patient".equals(TestSupport.alertMessage())));
        TestSupport.setOnline(false);
        home.patientPhoto.performClick();
        chooseFromMenu(home, "Logout");
        // Offline, logout alerts at once with the no-internet string and contacts nothing.
        assertEquals(app.getString(R.string.no_internet_str), TestSupport.alertMessage());
        assertTrue(new SessionManager(app).isLoggedIn());
        assertFalse(home.isFinishing());
        // Neither a refused nor an offline logout starts any activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void quitAsksFirstAndClosesHomeOnlyOnYes() throws Exception {
        HomeActivity home = openHome();
        // On home the header logo asks before quitting, rather than opening the feature menu.
        home.headerLogoView.performClick();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alertheader_str), textOf(quit, R.id.tview_header));
        assertEquals(app.getString(R.string.quitmsg_str), textOf(quit, R.id.tview_description));
        quit.findViewById(R.id.btn_no).performClick();
        // "No" only dismisses the dialog; home keeps running.
        assertFalse(quit.isShowing());
        assertFalse(home.isFinishing());
        home.headerLogoView.performClick();
        // A second tap opens a new quit dialog, and "Yes" on it finishes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void refreshReplacesLocalDataWithTheServerCopyOnlyOnline() throws Exception {
        HomeActivity home = openHome();
        // The server copy of the family history holds id list "[21]" for this patient. Arguments
        // after the URL resource alternate between key and value.
        TestSupport.serverCall(R.string.familhistory_url, app.getString(R.string.tag_familydiagnosisid), "[21]",
                app.getString(R.string.tag_familyhistoryname), "[Mother has Diabetes]",
                app.getString(R.string.tag_patientid), String.valueOf(patientId));
        FamilyHistoryDao dao = new FamilyHistoryDao(app).open();
        // The local copy starts with "[11]", so the test can tell which copy won.
        dao.insert("[11]", "[Father has Diabetes]", patientId);
        dao.close();

        TestSupport.setOnline(false);
        home.refreshView.performClick();
        assertEquals(app.getString(R.string.no_internet_str), TestSupport.alertMessage());
        // An offline refresh leaves the local row untouched.
        assertEquals("[11]", storedFamilyIds());
        TestSupport.setOnline(true);
        home.refreshView.performClick();
        // Online, the refresh replaces the local "[11]" with the server's "[21]" in the
        // background. The test polls until that happens.
        assertTrue(TestSupport.waitFor(() -> "[21]".equals(storedFamilyIds())));
    }

    @Test
    public void headerOpensMyQuestionsAndSentBox() throws Exception {
        HomeActivity home = openHome();
        // queryChatView opens MyQuestions and patientChatView opens SentBox. Both leave home open.
        home.queryChatView.performClick();
        assertEquals(MyQuestionsActivity.class.getName(), nextScreen(home));
        home.patientChatView.performClick();
        assertEquals(SentBoxActivity.class.getName(), nextScreen(home));
        assertFalse(home.isFinishing());

        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // On inner screens the same two targets hang off homeView and chatView, and choosing
        // either finishes the inner screen.
        screen.homeView.performClick();
        assertEquals(MyQuestionsActivity.class.getName(), nextScreen(screen));
        assertTrue(screen.isFinishing());
        ContactUsActivity other = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        other.chatView.performClick();
        assertEquals(SentBoxActivity.class.getName(), nextScreen(other));
        assertTrue(other.isFinishing());
    }

    @Test
    public void offlineEntriesThatNeedTheServerOnlyAlert() throws Exception {
        HomeActivity home = openHome();
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        TestSupport.setOnline(false);
        // These six taps are two grid positions, the two home header chats and the two inner
        // header chats. Each must show a new dialog carrying the no-internet text.
        for (Runnable tap : Arrays.<Runnable>asList(() -> home.homeGrid.performItemClick(null, 4, 4),
                () -> home.homeGrid.performItemClick(null, 13, 13), home.queryChatView::performClick,
                home.patientChatView::performClick, screen.homeView::performClick, screen.chatView::performClick)) {
            // The dialog is compared by identity, so a stale alert left from an earlier tap cannot
            // pass the check.
            Dialog before = ShadowDialog.getLatestDialog();
            tap.run();
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertEquals(app.getString(R.string.no_internet_str), TestSupport.alertMessage());
        }
        // The same four profile entries are tried from both home and an inner screen. The message
        // argument names the entry that failed.
        for (String entry : new String[] {"Edit Profile", "Change Password", "Logout", "Doctor Requests"}) {
            home.patientPhoto.performClick();
            chooseFromMenu(home, entry);
            assertEquals(entry, app.getString(R.string.no_internet_str), TestSupport.alertMessage());
            screen.patientNameView.performClick();
            chooseFromMenu(screen, entry);
            assertEquals(entry, app.getString(R.string.no_internet_str), TestSupport.alertMessage());
        }
        // Menu rows 4 and 13 of an inner screen also need the server.
        for (int item : new int[] {4, 13}) {
            screen.headerLogoView.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
            assertEquals(app.getString(R.string.no_internet_str), TestSupport.alertMessage());
        }
        // Across all of these taps, no activity starts and neither screen finishes.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(home.isFinishing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void rateDialogComesOnTheFourthLaunchAfterADay() throws Exception {
        // The rating state lives in the "apprater" preferences, under a launch count and a
        // first-launch time in milliseconds.
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L;
        // Worked case: a seeded count of 3 becomes 4 when home opens. The first launch, two days
        // back, is already past one day, so the dialog shows.
        rater.edit().putLong("launch_count", 3).putLong("date_firstlaunch", twoDaysAgo).commit();
        HomeActivity home = openHome();
        Dialog rate = rateDialog();
        assertTrue(rate.isShowing());
        assertEquals(4, rater.getLong("launch_count", 0));
        // "Later" only closes the dialog; counting goes on.
        rate.findViewById(R.id.btn_later).performClick();
        assertFalse(rate.isShowing());

        // countLaunch raises the count to 5 and shows the dialog again.
        AppRater.countLaunch(home);
        rate = rateDialog();
        // "Rate now" opens a VIEW intent on the store link for this package and closes the dialog.
        rate.findViewById(R.id.btn_ratenow).performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());
        assertFalse(rate.isShowing());

        // The count reaches 6 and the dialog shows again.
        AppRater.countLaunch(home);
        rate = rateDialog();
        rate.findViewById(R.id.btn_nothanx).performClick();
        assertFalse(rate.isShowing());
        // After "No thanks", this call neither shows a new dialog nor advances the count, which
        // stays at 6. Through all of this, the first-launch time is never rewritten.
        AppRater.countLaunch(home);
        assertTrue(rateDialog() == rate);
        assertEquals(6, rater.getLong("launch_count", 0));
        assertEquals(twoDaysAgo, rater.getLong("date_firstlaunch", 0));
    }

    @Test
    public void rateDialogWaitsADayFromTheFirstLaunch() throws Exception {
        // With no seeded preferences, opening home records the first launch as now, within the
        // last minute.
        HomeActivity home = openHome();
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        long first = rater.getLong("date_firstlaunch", 0);
        assertTrue(first > System.currentTimeMillis() - 60000);
        // Four more launches bring the count to 5, above the 4 that sufficed in the test before.
        // Still no dialog shows, because less than a day has passed since the first launch.
        for (int i = 0; i < 4; i++) {
            AppRater.countLaunch(home);
        }
        assertEquals(5, rater.getLong("launch_count", 0));
        assertEquals(first, rater.getLong("date_firstlaunch", 0));
        assertNull(rateDialog());
    }

    @Test
    public void newsOpensTheBlogAndKeepsItsLinksInside() throws Exception {
        CurrentNewsActivity news = Robolectric.buildActivity(CurrentNewsActivity.class).setup().get();
        // The shadow records loaded URLs and back calls for the activity's web view.
        ShadowWebView page = shadowOf(news.webView);
        assertEquals("https://newsblog.example/blog-2/", page.getLastLoadedUrl());
        // JavaScript is enabled for the blog page.
        assertTrue(news.webView.getSettings().getJavaScriptEnabled());
        WebViewClient client = page.getWebViewClient();
        // The client claims every link it is given (returns true) and loads that link in the same
        // web view.
        assertTrue(client.shouldOverrideUrlLoading(news.webView, "https://newsblog.example/blog-2/post-1/"));
        assertEquals("https://newsblog.example/blog-2/post-1/", page.getLastLoadedUrl());
        // When the view can go back, back walks the page history and keeps the screen open. When
        // it cannot, back finishes the screen.
        page.setCanGoBack(true);
        news.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(news.isFinishing());
        page.setCanGoBack(false);
        news.onBackPressed();
        assertTrue(news.isFinishing());
    }

    @Test
    public void contactUsMailsTheMessageWithDeviceDetails() throws Exception {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // An empty message stops at the alert and starts no intent.
        contact.sendEmailButton.performClick();
        assertEquals("Pleas type your message or query", TestSupport.alertMessage());
        assertNull(shadowOf(contact).getNextStartedActivity());

        contact.messageEditText.setText("Please call me back");
        contact.sendEmailButton.performClick();
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The message/rfc822 type limits the chooser to mail apps, and the recipient list holds
        // one address.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"contact@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body starts with the platform SDK level, the device model from Build.MODEL and the
        // app version, each on its own line. The typed message comes last.
        assertEquals("Android version: 35\nDevice: " + Build.MODEL + "\nApp version: 1\nUser Message : Please call me back",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        // After the chooser starts, the message field is cleared.
        assertEquals("", contact.messageEditText.getText().toString());
    }

    @Test
    public void tutorialOverlaysCloseOnAnyTouch() {
        for (Class<? extends Activity> overlay : Arrays.asList(TutDashboardActivity.class, TutDoctorProfileActivity.class,
                TutFenvaRioActivity.class, TutHomeActivity.class, TutLoginActivity.class,
                TutRiskProfileActivity.class, TutoAskQuestionActivity.class)) {
            // Every one of the seven overlay activities is built the same way and must still be
            // open before the touch.
            Activity tutorial = Robolectric.buildActivity(overlay).setup().get();
            assertFalse(overlay.getSimpleName(), tutorial.isFinishing());
            // A single ACTION_DOWN at (10, 10) is enough; no up event is sent.
            tutorial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            assertTrue(overlay.getSimpleName(), tutorial.isFinishing());
        }
    }

    /** Taps the entry of the open menu dialog that carries the label; returns the screen it opened, if any. */
    private static String chooseFromMenu(Activity activity, String entry) {
        // The menu is assumed to be the latest dialog, so the caller must open it just before this
        // call.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (entry.equals(textOf(items.getAdapter().getView(i, null, items), R.id.spinneritem))) {
                items.performItemClick(null, i, i);
                assertFalse(menu.isShowing());
                // peek, rather than get, leaves the intent queued. Intents without a component,
                // such as the share chooser, stay for the caller to read; only explicit ones are
                // consumed through nextScreen.
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next == null || next.getComponent() == null ? null : nextScreen(activity);
            }
        }
        // A missing label fails the test with this message rather than tapping a wrong row.
        throw new AssertionError("no menu entry " + entry);
    }

    /**
     * The latest dialog counts as the rate dialog only if it has a "rate now" button; otherwise
     * this returns null.
     */
    private static Dialog rateDialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.findViewById(R.id.btn_ratenow) != null ? latest : null;
    }

    /**
     * Reads the locally stored id list for the test patient. The cast assumes the DAO keeps that
     * field as a String.
     */
    private String storedFamilyIds() {
        FamilyHistoryDao dao = new FamilyHistoryDao(app).open();
        Object ids = dao.findByPatient(patientId).get(app.getString(R.string.tag_familydiagnosisid));
        dao.close();
        return (String) ids;
    }
}
