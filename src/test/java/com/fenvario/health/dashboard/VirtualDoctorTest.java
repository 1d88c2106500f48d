/*
 * Drives the virtual doctor screen through its two pager tabs, the question form and the doctor
 * search, the way a user would. Each test signs in and opens the screen, then takes both fragments
 * out of the pager. It clicks their views, picks entries in the dialogs that open, and feeds back
 * camera or picker results. It then checks alerts, started activities, fragment fields and the
 * questions the server holds for the patient. Server calls finish in the background, so every step
 * that waits on one polls through TestSupport.waitFor before it checks anything.
 */
package com.fenvario.health.dashboard;

import static com.fenvario.health.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.DoctorProfileActivity;
import com.fenvario.health.MyQuestionsActivity;
import com.fenvario.health.R;
import com.fenvario.health.SendPrivateMsgActivity;
import com.fenvario.health.TestSupport;
import com.fenvario.health.VirtualDoctorFragmentActivity;
import com.fenvario.health.tutorial.TutDoctorProfileActivity;
import com.fenvario.health.tutorial.TutoAskQuestionActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The virtual doctor: asking a question, finding a doctor, and a doctor's profile. */
@RunWith(RobolectricTestRunner.class)
public class VirtualDoctorTest {

    private VirtualDoctorFragmentActivity screen;
    private AskQuestionFragment ask;
    private ConsultDoctorFragment consult;

    @Before
    public void openVirtualDoctor() throws Exception {
        // The screen reads the signed-in patient, and serverQuestions later queries by that
        // patient's id, so signing in must come first.
        TestSupport.signIn();
        screen = Robolectric.buildActivity(VirtualDoctorFragmentActivity.class).setup().get();
        // On opening, the screen starts the ask-question tutorial. Taking that intent here
        // consumes it, so later checks of getNextStartedActivity see only the starts made by the
        // test itself.
        Intent tutorial = shadowOf(screen).getNextStartedActivity();
        assertEquals(TutoAskQuestionActivity.class.getName(), tutorial.getComponent().getClassName());
        // Both tabs exist once setup() has run, because the pager creates its fragments during
        // layout.
        ask = (AskQuestionFragment) tab(0);
        consult = (ConsultDoctorFragment) tab(1);
    }

    @Test
    public void aQuestionWithAPhotoGoesToTheDoctors() throws Exception {
        ask.specializationInput.performClick();
        // The dialog shows as soon as the field is clicked, but its list fills only when the
        // specializations arrive, so the pick must wait for all four.
        assertTrue(TestSupport.waitFor(() -> ask.specializations.size() == 4));
        TestSupport.pickInLatestDialog(1);
        assertEquals("Cardiology", ask.specializationInput.getText().toString());
        ask.categoryInput.performClick();
        assertTrue(TestSupport.waitFor(() -> ask.categories.size() == 2));
        // Row 1 of the category dialog reads Cholesterol, while row 0, picked next, is
        // Hypertension. This checks the dialog rows against the fragment's list order.
        assertEquals("Cholesterol", textOf(listRow(1), R.id.tview_foodname));
        TestSupport.pickInLatestDialog(0);
        assertEquals("Hypertension", ask.categoryInput.getText().toString());
        ask.questionInput.setText("Is 150/95 too high at my age?");

        attach(R.id.btn_takefromcamera);
        attach(R.id.btn_selectfromgallary);
        assertEquals(2, ask.attachmentAdapter.getCount());
        assertEquals("Image2", ask.attachmentNames.get(1));
        // Clicking an attachment asks before removing it. No keeps both encoded images; Yes drops
        // the first, so Image2 moves to index 0.
        ask.attachmentsList.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertEquals(2, ask.encodedImages.size());
        ask.attachmentsList.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(1, ask.encodedImages.size());
        assertEquals("Image2", ask.attachmentNames.get(0));

        ask.askButton.performClick();
        // The attachment names are cleared only after the send succeeds, so their emptying marks
        // the end of the request.
        assertTrue(TestSupport.waitFor(() -> ask.attachmentNames.isEmpty()));
        assertEquals("Your question has been sent", TestSupport.alertMessage());
        assertEquals("", ask.questionInput.getText().toString());

        JSONArray questions = serverQuestions();
        assertEquals(1, questions.length());
        JSONObject q = questions.getJSONObject(0);
        assertEquals("Is 150/95 too high at my age?", q.getString("massege"));
        assertEquals("Hypertension", q.getString("category"));
        // The category id is sent alongside the category name picked at index 0.
        assertEquals("3", q.getString("cat_id"));
        assertEquals("Cardiology", q.getString("speciality"));
        assertEquals("Ann Patient", q.getString("p_name"));
        // The server row must hold exactly the fragment's encoded image, the one attachment left
        // after the removal.
        assertEquals(ask.encodedImage, q.getString("image"));
    }

    @Test
    public void aGalleryPickGivingOnlyAContentAddressIsAttached() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picker result carries only a content address and no "data" bitmap, so the fragment
        // must read the picture through the content resolver. These PNG bytes are what it finds
        // there.
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        ask.attachmentsView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectfromgallary).performClick();
        // The result is delivered for the intent the fragment started, so onActivityResult sees
        // its own request.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, ask.encodedImages.size());
        assertEquals("Image1", ask.attachmentNames.get(0));
    }

    @Test
    public void aQuestionNeedsItsTextACategoryAndTheNetwork() throws Exception {
        ask.askButton.performClick();
        // With no text, the form refuses to send. With text but no category, it gives the same
        // alert, so both are required.
        assertEquals(screen.getString(R.string.emptyquestionask_str), TestSupport.alertMessage());
        ask.questionInput.setText("Why do my feet hurt?");
        ask.askButton.performClick();
        assertEquals(screen.getString(R.string.emptyquestionask_str), TestSupport.alertMessage());
        ask.categoryInput.performClick();
        // The category picker depends on a chosen specialization, so it alerts instead of loading.
        assertEquals("Please select specialization", TestSupport.alertMessage());

        ask.myQuestionsButton.performClick();
        assertEquals(MyQuestionsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        TestSupport.setOnline(false);
        // The category is set directly because the picker cannot load while offline. The send is
        // then blocked only by the network.
        ask.categoryInput.setText("Diabetes");
        ask.askButton.performClick();
        assertEquals(screen.getString(R.string.no_internet_str), TestSupport.alertMessage());
        ask.specializationInput.performClick();
        assertEquals(screen.getString(R.string.no_internet_str), TestSupport.alertMessage());
        ask.myQuestionsButton.performClick();
        // Offline, My Questions starts nothing, and the typed question stays in the form. The
        // server count of 0 shows nothing was posted.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals("Why do my feet hurt?", ask.questionInput.getText().toString());
        assertEquals(0, serverQuestions().length());
    }

    @Test
    public void aPhoneWithoutWifiAsksOverMobileData() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi info is removed and mobile data is made the active network. Loading the
        // specializations must still succeed, so mobile alone counts as online.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ask.specializationInput.performClick();
        assertTrue(TestSupport.waitFor(() -> ask.specializations.size() == 4));
    }

    @Test
    public void doctorsAreFoundBySpecializationCategoryAndPlace() throws Exception {
        // The search tab applies the same rule as the question tab: no category list before a
        // specialization.
        consult.categoryField.performClick();
        assertEquals("Please select specialization", TestSupport.alertMessage());

        // A lowercase place still finds the doctor whose profile city is Kochi.
        findDiabetesDoctorsIn("kochi");
        ListAdapter doctors = consult.doctorsList.getAdapter();
        assertEquals(1, doctors.getCount());
        View row = doctors.getView(0, null, consult.doctorsList);
        assertEquals("Anna Berg", textOf(row, R.id.tview_docname));
        assertEquals("Endocrinology", textOf(row, R.id.tview_docspecilization));
        assertEquals("India", textOf(row, R.id.tview_doccountry));

        consult.placeField.setText("Leeds");
        consult.searchButton.performClick();
        // Each search installs a new adapter, so the test waits until the adapter is no longer the
        // one from the first search.
        assertTrue(TestSupport.waitFor(() -> consult.doctorsList.getAdapter() != doctors));
        assertEquals(0, consult.doctorsList.getAdapter().getCount());
        assertEquals("No records found for Leeds", TestSupport.alertMessage());

        TestSupport.setOnline(false);
        // The Leeds search already gave an empty list. Going offline now must block the search
        // with the no-internet alert.
        consult.searchButton.performClick();
        assertEquals(screen.getString(R.string.no_internet_str), TestSupport.alertMessage());
    }

    @Test
    public void aDoctorsProfileSendsAConsultRequestAndOpensAMessage() throws Exception {
        findDiabetesDoctorsIn("Kerala");
        consult.doctorsList.performItemClick(null, 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoctorProfileActivity.class.getName(), open.getComponent().getClassName());
        // The profile is built from the intent the list click produced, so it receives the
        // doctor's extras. Like the main screen, it opens its own tutorial first.
        DoctorProfileActivity profile = Robolectric.buildActivity(DoctorProfileActivity.class, open).setup().get();
        assertEquals(TutDoctorProfileActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        View page = profile.getWindow().getDecorView();
        assertEquals("Dr.Anna Berg", textOf(page, R.id.tview_doctorname));
        assertEquals("Endocrinology", textOf(page, R.id.tview_doctorspecilization));
        // State and city are joined with " / ", and the name gets a "Dr." prefix.
        assertEquals("Kerala / Kochi", textOf(page, R.id.tview_doc_statencity));
        assertEquals("anna.berg@mail.example", textOf(page, R.id.tview_doc_email));

        page.findViewById(R.id.tview_consult_request).performClick();
        // The consult-request label is replaced with the confirmation once the request succeeds.
        // The wait polls that text.
        assertTrue(TestSupport.waitFor(() -> "Your request has been sent to Anna Berg"
                .equals(textOf(page, R.id.tview_consult_request))));
        assertEquals("Your request has been sent to Anna Berg", TestSupport.alertMessage());

        page.findViewById(R.id.btn_sendemail).performClick();
        Intent message = shadowOf(profile).getNextStartedActivity();
        assertEquals(SendPrivateMsgActivity.class.getName(), message.getComponent().getClassName());
        // The message screen receives the doctor and category ids, both "1" here, along with the
        // names picked during the search.
        assertEquals("1", message.getStringExtra("strDocId"));
        assertEquals("1", message.getStringExtra("strCatId"));
        assertEquals("Anna Berg", message.getStringExtra("strDocname"));
        assertEquals("Diabetes", message.getStringExtra("strCategory"));
        assertEquals("Endocrinology", message.getStringExtra("strDoctorSpecilization"));
    }

    // ------------------------------------------------------------------ helpers

    private Object tab(int position) {
        // This is the tag FragmentPagerAdapter gives each fragment, built from the pager's view id
        // and the page position.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** Endocrinology, then Diabetes, then a search by the place. */
    private void findDiabetesDoctorsIn(String place) throws Exception {
        consult.specializationField.performClick();
        // The search tab loads its own specializations. Picking index 0 stores its id as "1".
        assertTrue(TestSupport.waitFor(() -> consult.specializations.size() == 4));
        TestSupport.pickInLatestDialog(0);
        assertEquals("1", consult.specializationId);
        consult.categoryField.performClick();
        assertTrue(TestSupport.waitFor(() -> consult.categories.size() == 2));
        TestSupport.pickInLatestDialog(0);
        assertEquals("Diabetes", consult.categoryField.getText().toString());
        consult.placeField.setText(place);
        consult.searchButton.performClick();
        // A non-null adapter means the first search has answered.
        assertTrue(TestSupport.waitFor(() -> consult.doctorsList.getAdapter() != null));
    }

    /** Takes a picture option; the camera or the picker answers with a small picture. */
    private void attach(int option) {
        ask.attachmentsView.performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The gallery option wraps ACTION_GET_CONTENT in a chooser, so the real request sits in
        // EXTRA_INTENT. The camera intent is started directly.
        Intent wanted = option == R.id.btn_takefromcamera ? request.intent
                : (Intent) request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(option == R.id.btn_takefromcamera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT,
                wanted.getAction());
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        // The result always goes to the started intent itself, chooser or not. The picture rides
        // in the "data" extra, the way a camera thumbnail does.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    private View listRow(int position) {
        android.widget.ListView list = (android.widget.ListView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.lstview_country);
        // The row is built from the adapter of the latest dialog's list, the same adapter the
        // dialog shows.
        return list.getAdapter().getView(position, null, list);
    }

    private static JSONArray serverQuestions() throws Exception {
        // These are the signed-in patient's questions on the server, fetched with an empty search
        // text. A test that sends nothing expects none.
        return TestSupport.serverRows(R.string.fetchsearchquestion_url, "patient_id", BaseActivity.patientId,
                "search_text", "");
    }
}
