/*
 * Drives the patient-to-doctor messaging screens under Robolectric against the test server.
 * Questions and private messages are posted straight to the server through TestSupport.serverCall,
 * and a doctor's answer is simulated through a server page. The screens are then built and read
 * through their public fields. Each test starts from SyncTest.signedInPatient, and the referral
 * letter tests first write a check-up and a history through SyncTest, because the letter is
 * assembled from those local records. Loads are awaited with TestSupport.waitFor before asserting.
 * Dialogs are reached through ShadowDialog.getLatestDialog, so each click that opens one must come
 * before its lookup.
 */
package com.fenvario.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Questions to doctors and their answers, private messages with attachments and their threads,
 * the referral letter.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * The Robolectric application, used to read string resources and to reach the shadowed package
     * manager for the speech recognizer.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A question as the ask-a-question screen (InquiryTask) sends it. */
    private void ask(int pid, String catId, String category, String question) throws Exception {
        // Posts the question directly to the server, with the patient id turned into a string. The
        // category text and cat_id are sent side by side; the list later shows a specialty for
        // cat_id 1 that differs from this category text.
        TestSupport.serverCall(R.string.inquestion_url, "patient_id", String.valueOf(pid), "category", category, "cat_id", catId,
                "patient_message", question, "p_name", "Ann Patient");
    }

    /** What a doctor does on the doctors' side: answers a question or a private message. */
    private void doctorReplies(String doctorId, String messageId, String reply) throws Exception {
        // URL-encodes the reply so that spaces and the apostrophe in "doctor's" survive the query
        // string. The page body must contain "Reply sent", so a rejected reply fails here rather
        // than later as a missing answer.
        assertTrue(TestSupport.serverPage("doctor_reply?doctor_id=" + doctorId + "&msg_id=" + messageId + "&reply="
                + URLEncoder.encode(reply, "UTF-8")).contains("Reply sent"));
    }

    private static String today() {
        // Formats day offset 0 with the same display format the screens use, so it matches the
        // date shown for anything sent during the test.
        return TestSupport.display(TestSupport.day(0));
    }

    @Test
    public void myQuestionsListSearchSuggestAndVoice() throws Exception {
        int pid = SyncTest.signedInPatient();
        // Asks two questions in different categories, so the search and suggestion steps below
        // each have exactly one match to find.
        ask(pid, "1", "Diabetes", "Is my sugar too high after meals?");
        ask(pid, "3", "Hypertension", "Should I check my pressure twice a day?");

        final MyQuestionsActivity screen = Robolectric.buildActivity(MyQuestionsActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> screen.questionList.getAdapter() != null));
        assertEquals(2, screen.questionList.getAdapter().getCount());
        // The first question asked is expected at position 0, and its row map carries the message,
        // specialty and date the list shows.
        HashMap<String, String> first = screen.questions.get(0);
        assertEquals("Is my sugar too high after meals?", first.get("Messege"));
        assertEquals("Endocrinology", first.get("Speciality"));
        assertEquals(today(), first.get("Date"));

        // typing offers the matching specialist categories
        screen.searchView.setQuery("hyper", false);
        // Passing false types the query without submitting it, so only category suggestions are
        // produced; "hyper" matches Hypertension and nothing else.
        assertTrue(TestSupport.waitFor(() -> screen.searchView.getSuggestionsAdapter() != null));
        assertEquals(Arrays.asList("Hypertension"), screen.suggestions);
        // submitting searches the questions
        screen.searchView.setQuery("pressure", true);
        assertTrue(TestSupport.waitFor(() -> screen.questions.size() == 1));
        assertEquals("Hypertension", screen.questions.get(0).get("Category"));

        // speaking: the mic shows while the field has focus and asks the recognizer
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "com.example.speech";
        recognizer.serviceInfo.name = "com.example.speech.Recognizer";
        // Registers one service for RecognitionService.SERVICE_INTERFACE, so the screen can find a
        // speech recognizer when it looks for one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        // Calls the field's focus listener directly with hasFocus true, which is the event that
        // shows the mic.
        screen.searchText.getOnFocusChangeListener().onFocusChange(screen.searchText, true);
        assertEquals(View.VISIBLE, screen.speechMic.getVisibility());
        screen.speechMic.performClick();
        Intent speak = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speak.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList("sugar", "shoulder")));
        shadowOf(screen).receiveResult(speak, Activity.RESULT_OK, heard);
        assertTrue(TestSupport.waitFor(() -> screen.questions.size() == 1
                && "Diabetes".equals(screen.questions.get(0).get("Category"))));
        assertEquals("sugar", screen.searchText.getText().toString());

        // nothing matches: an empty list and the alert
        screen.searchView.setQuery("kidney", true);
        // "kidney" matches no question, so both the backing list and the adapter must be empty,
        // and the no-records alert is shown.
        assertTrue(TestSupport.waitFor(() -> screen.questions.isEmpty() && screen.questionList.getAdapter().getCount() == 0));
        assertEquals(app.getString(R.string.norecords_str), TestSupport.alertMessage());
    }

    @Test
    public void questionDetailsWithAnswersAndMyReply() throws Exception {
        int pid = SyncTest.signedInPatient();
        ask(pid, "1", "Diabetes", "Is my sugar too high after meals?");
        final MyQuestionsActivity list = Robolectric.buildActivity(MyQuestionsActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> list.questions.size() == 1));
        // Clicks row 0 with no view and id 0; the list screen starts the details screen and passes
        // the question's ids as extras.
        list.questionList.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MyQuesDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("strCatId"));
        // The doctor answers before the details screen is built, using the message id from the
        // intent, so the screen's first load already includes the answer.
        doctorReplies("1", open.getStringExtra("strMsgId"), "Check it two hours after eating.");

        // Builds the details screen from the captured intent, so it reads the same extras the list
        // passed.
        final MyQuesDetailsActivity details = Robolectric.buildActivity(MyQuesDetailsActivity.class, open).setup().get();
        assertTrue(TestSupport.waitFor(() -> details.replyAdapter != null && details.replyList.size() == 1));
        assertEquals("Is my sugar too high after meals?", details.questionView.getText().toString());
        assertEquals("Diabetes", details.questionHeader.getText().toString());
        assertEquals(today(), details.questionDateView.getText().toString());
        HashMap<?, ?> answer = (HashMap<?, ?>) details.replyList.get(0);
        // Doctor id 1 is the doctor named Anna Berg on the test server, the same doctor that
        // messageToAnnaBerg addresses.
        assertEquals("Anna Berg", answer.get("Name"));
        assertEquals("Check it two hours after eating.", answer.get("Replymsg"));

        // An empty reply is refused with an alert and adds nothing to the thread.
        details.replyButton.performClick();
        assertEquals(app.getString(R.string.emptyreply_str), TestSupport.alertMessage());
        details.replyInput.setText("Thank you, I will.");
        details.replyButton.performClick();
        // The patient's own reply is appended after the doctor's answer, at index 1, under the
        // patient's name and today's date.
        assertTrue(TestSupport.waitFor(() -> details.replyList.size() == 2));
        HashMap<?, ?> mine = (HashMap<?, ?>) details.replyList.get(1);
        assertEquals("Ann Patient", mine.get("Name"));
        assertEquals("Thank you, I will.", mine.get("Replymsg"));
        assertEquals(today(), mine.get("ReplyDate"));
        // A successful send clears the input field.
        assertEquals("", details.replyInput.getText().toString());
    }

    private Intent messageToAnnaBerg() {
        return new Intent(app, SendPrivateMsgActivity.class).putExtra("strDocId", "1").putExtra("strCatId", "1")
                .putExtra("strDocname", "Anna Berg").putExtra("strCategory", "Diabetes")
                .putExtra("strDoctorSpecilization", "Endocrinology");
    }

    @Test
    public void privateMessageToADoctorWithAttachments() throws Exception {
        int pid = SyncTest.signedInPatient();
        // The check-up and history give the referral letter its content; without them the letter
        // text checked below would differ.
        SyncTest.writeCheckUp(app, pid);
        SyncTest.writeHistory(app, pid);
        final SendPrivateMsgActivity screen = Robolectric.buildActivity(SendPrivateMsgActivity.class, messageToAnnaBerg())
                .setup().get();
        assertEquals("Dr. Anna Berg", screen.toDocNameView.getText().toString());
        // Sending with an empty message is refused with an alert.
        screen.sendButton.performClick();
        assertEquals(app.getString(R.string.emptymessge_str), TestSupport.alertMessage());

        // a photo from the camera
        screen.attachmentsView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_takefromcamera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 4×4 bitmap returned in the "data" extra, the extra in which a camera capture returns
        // its thumbnail.
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Attachments are labelled by the order in which they are added, so the first photo is
        // Image1.
        assertEquals(Arrays.asList("Image1"), screen.imageLabels);
        // a picture from the gallery, through the chooser
        screen.attachmentsView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectfromgallary).performClick();
        // The gallery request is wrapped in a chooser, so the GET_CONTENT intent is read from its
        // EXTRA_INTENT. The result is delivered for the chooser, because that is the intent that
        // was started for a result.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(Arrays.asList("Image1", "Image2"), screen.imageLabels);
        // "no" keeps an attachment
        screen.attachmentsList.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertEquals(Arrays.asList("Image1", "Image2"), screen.imageLabels);
        screen.attachmentsList.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(Arrays.asList("Image1"), screen.imageLabels);

        // the referral letter built from the local records; cancel attaches nothing
        screen.attachmentsView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectRLfile).performClick();
        // Cancelling the letter dialog attaches nothing, so the attachment list keeps its one
        // image.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(1, screen.imageList.size());
        screen.attachmentsView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectRLfile).performClick();
        // The letter dialog opens over the attachment dialog, so it is now the latest one.
        Dialog letter = ShadowDialog.getLatestDialog();
        String letterText = ((TextView) letter.findViewById(R.id.referralletter_tview)).getText().toString();
        assertTrue(letterText.contains("My name is Ann Patient, a Chinese Female"));
        letter.findViewById(R.id.btn_okattach).performClick();
        assertFalse(letter.isShowing());
        assertEquals(Arrays.asList("Image1", "ReferralLetter.txt"), screen.imageLabels);
        String attached = (String) screen.imageList.get(1);
        // The attachment is stored as the Base64 text of the letter's UTF-8 bytes; decoding it
        // must give back exactly the text the dialog showed.
        assertEquals(letterText, new String(Base64.decode(attached, Base64.DEFAULT), "UTF-8"));

        // tapping an attachment offers to remove it
        screen.attachmentsList.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(Arrays.asList("ReferralLetter.txt"), screen.imageLabels);

        screen.messageEdit.setText("Please look at my letter.");
        screen.sendButton.performClick();
        // Sending runs in the background. The attachment list empties once the send succeeds,
        // after which the field is cleared and the alert is shown.
        assertTrue(TestSupport.waitFor(() -> screen.imageList.isEmpty()));
        assertEquals("", screen.messageEdit.getText().toString());
        assertEquals("Your message has been sent", TestSupport.alertMessage());

        // Reads the patient's private messages back from the server. There is one row, addressed
        // to doctor 1, whose image field equals the Base64 string of the letter attachment.
        JSONObject sent = TestSupport.serverCall(R.string.fetchprivatemsgs_url, "patient_id", String.valueOf(pid));
        JSONArray rows = sent.getJSONArray(app.getString(R.string.data_str));
        assertEquals(1, rows.length());
        assertEquals("Please look at my letter.", rows.getJSONObject(0).getString("massege"));
        assertEquals("1", rows.getJSONObject(0).getString("doc_id"));
        assertEquals(attached, rows.getJSONObject(0).getString("image"));
    }

    /** Opens the referral letter dialog from the attachments and cancels it; returns the letter text. */
    private String referralLetterText(SendPrivateMsgActivity screen) {
        // Each call opens a new attachment dialog and letter dialog and then cancels, so it can be
        // repeated on one screen without attaching anything.
        screen.attachmentsView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectRLfile).performClick();
        Dialog letter = ShadowDialog.getLatestDialog();
        String text = ((TextView) letter.findViewById(R.id.referralletter_tview)).getText().toString();
        letter.findViewById(R.id.btn_cancel).performClick();
        return text;
    }

    @Test
    public void referralLetterIsTheSameWhenOpenedAgain() throws Exception {
        int pid = SyncTest.signedInPatient();
        SyncTest.writeCheckUp(app, pid);
        SyncTest.writeHistory(app, pid);
        SendPrivateMsgActivity screen = Robolectric.buildActivity(SendPrivateMsgActivity.class, messageToAnnaBerg())
                .setup().get();
        String first = referralLetterText(screen);
        assertTrue(first.contains("Risk of diabetes in next 8 years "));
        // Opening the letter a second time must rebuild the same text, with nothing appended to or
        // changed in the first version.
        assertEquals(first, referralLetterText(screen));
    }

    @Test
    public void sentBoxThreadAndReply() throws Exception {
        int pid = SyncTest.signedInPatient();
        // Posts a private message to doctor 1 straight to the server, so the sent box has exactly
        // one row to load.
        TestSupport.serverCall(R.string.inprivatemsg_url, "cat_id", "1", "category", "Diabetes", "patient_message", "Can I fast?",
                "patient_id", String.valueOf(pid), "p_name", "Ann Patient", "doctor_id", "1");
        final SentBoxActivity box = Robolectric.buildActivity(SentBoxActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> box.sentList.getAdapter() != null));
        assertEquals(1, box.sentList.getAdapter().getCount());
        HashMap<String, String> message = box.sentMessages.get(0);
        assertEquals("Can I fast?", message.get("Messege"));
        // The notification count is "0" while the message has no reply.
        assertEquals("0", message.get("CountNotify"));
        // The doctor replies using the PMsgId of the list row, before the thread screen is opened.
        doctorReplies("1", message.get("PMsgId"), "Only with your doctor's advice.");

        box.sentList.performItemClick(null, 0, 0);
        Intent open = shadowOf(box).getNextStartedActivity();
        assertEquals(SentMsgDetailsActivity.class.getName(), open.getComponent().getClassName());
        final SentMsgDetailsActivity thread = Robolectric.buildActivity(SentMsgDetailsActivity.class, open).setup().get();
        // The category, message and date are checked before waiting, so they are set from the
        // intent extras when the screen is built. Only the replies are loaded later.
        assertEquals("Diabetes", thread.categoryLabel.getText().toString());
        assertEquals("Can I fast?", thread.fullMessage.getText().toString());
        assertEquals(today(), thread.dateLabel.getText().toString());
        assertTrue(TestSupport.waitFor(() -> thread.repliesAdapter != null && thread.replies.size() == 1));
        HashMap<?, ?> answer = (HashMap<?, ?>) thread.replies.get(0);
        assertEquals("Anna Berg", answer.get("Name"));
        assertEquals("Only with your doctor's advice.", answer.get("Replymsg"));

        thread.replyButton.performClick();
        // As on the question details screen, an empty reply is refused with an alert.
        assertEquals(app.getString(R.string.emptyreply_str), TestSupport.alertMessage());
        thread.replyInput.setText("Thank you.");
        thread.replyButton.performClick();
        // The patient's reply is appended after the doctor's answer, and the input is then
        // cleared.
        assertTrue(TestSupport.waitFor(() -> thread.replies.size() == 2));
        assertEquals("Thank you.", ((HashMap<?, ?>) thread.replies.get(1)).get("Replymsg"));
        assertEquals("", thread.replyInput.getText().toString());
    }

    @Test
    public void sharedScreenFrameHoldsTheSessionOfTheSignedInPatient() throws Exception {
        // the frame's links and menus: HomeMenusTest, on another screen of the same frame
        int pid = SyncTest.signedInPatient();
        SentBoxActivity screen = Robolectric.buildActivity(SentBoxActivity.class).setup().get();
        // Building any screen of the shared frame fills BaseActivity's static session fields from
        // the signed-in patient; the id is held as a string.
        assertEquals(String.valueOf(pid), BaseActivity.patientId);
        assertEquals("Ann Patient", BaseActivity.patientName);
        assertEquals("Female", BaseActivity.patientGender);
        assertEquals("Chinese", BaseActivity.patientRace);
        assertEquals("1970-05-20", BaseActivity.patientBirthDate);
        assertEquals("1", BaseActivity.patientVerify);
        // The action bar's custom view shows the signed-in patient's name.
        View bar = screen.getActionBar().getCustomView();
        assertNotNull(bar);
        assertEquals("Ann Patient", ((TextView) bar.findViewById(R.id.tview_patientname)).getText().toString());
    }

    @Test
    public void referralLetterFromTheLocalRecords() throws Exception {
        int pid = SyncTest.signedInPatient();
        SyncTest.writeCheckUp(app, pid);
        SyncTest.writeHistory(app, pid);
        ReferralLetterActivity screen = Robolectric.buildActivity(ReferralLetterActivity.class).setup().get();
        String letter = ((TextView) screen.findViewById(R.id.tview_referralletter)).getText().toString();
        // Counts only whole years since the birth date, so the day before a birthday still gives
        // the previous age, as the letter is expected to.
        int age = Period.between(LocalDate.of(1970, 5, 20), LocalDate.now()).getYears();
        // The letter opens with the to_str resource, the addressee lines, today's date and a blank
        // line.
        assertTrue(letter.startsWith(app.getString(R.string.to_str) + "\nThe Specialist \nDoctor \n" + today() + "\n\n"));
        assertTrue(letter.contains("My name is Ann Patient, a Chinese Female, age " + age
                + " years old, height is 170cms and weight is 72kg.\n\n"));
        // 24.9 matches 72 / (1.70 × 1.70) ≈ 24.9, using the height and weight stated in the letter
        // above.
        assertTrue(letter.contains("My current weight is Normal weight (24.9kg/m2) with no added risk of central obesity.\n\n"));
        assertTrue(letter.contains("I am hypertensive, I currently have a High normal with Stage 1 on treatment.\n\n"));
        assertTrue(letter.contains("I am not diabetic, My current HBA1C of 6.2% is suggestive of Normal\n\n"));
        assertTrue(letter.contains("MY FAMILY HISTORY\n1. My Diabetes\n2. My Hypertension\n"));
        assertTrue(letter.contains("MY RISK FACTORS\n1. Alcoholic\n2. Not physically active\n"));
        // a copy for the private message screen
        File copy = new File(Environment.getExternalStorageDirectory(), "FenvaRio/ReferralLetter.txt");
        // The letter is also written as UTF-8 to FenvaRio/ReferralLetter.txt in external storage,
        // with the same text shown on screen.
        assertEquals(letter, new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
    }
}
