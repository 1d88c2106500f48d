/*
 * Exercises the medical images screens end to end under Robolectric against the app's server. It
 * covers tagging pictures by specialty, category and subcategory, attaching them from the camera
 * or the gallery, uploading them, listing them in history with a specialty filter, and opening one
 * full screen where a double tap zooms. Each test signs in and builds a fresh
 * MedicalImagesActivity, with a content provider registered under the media authority so the
 * camera request gets a content address. Uploads are checked on the screen through toasts, alerts
 * and the emptied attachment list. They are also checked on the server by fetching the patient's
 * rows and downloading each image to compare its bytes.
 */
package com.fenvario.health;

import static com.fenvario.health.TestSupport.day;
import static com.fenvario.health.TestSupport.display;
import static com.fenvario.health.TestSupport.tapAndPick;
import static com.fenvario.health.TestSupport.textOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fenvario.health.custom.ZoomableImageView;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Medical images: upload with tags, the history by specialty, one image full screen with zoom. */
@RunWith(RobolectricTestRunner.class)
public class MedicalImagesTest {

    /**
     * The screen under test, rebuilt before every test.
     */
    private MedicalImagesActivity screen;
    /**
     * Patient id read from BaseActivity after sign-in, used to query the server for this patient's
     * images.
     */
    private String patientId;
    /**
     * Gallery picks made so far in this test; it keeps each picked file name and content address
     * distinct.
     */
    private int picks;

    /**
     * The phone's media store as far as a camera request of an app built for API 19 uses it: the
     * system turns the file the app names into a media store address for the camera.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Fixed content address returned for every call; attachFromCamera checks that the camera
         * intent carries it as EXTRA_OUTPUT.
         */
        static final Uri CONTENT = Uri.parse("content://media/external/images/media/1");
        /**
         * Path from the last call, kept static because Robolectric creates the provider instance
         * and the test reads the path afterwards to write the camera's photo there.
         */
        static File scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The argument is taken as a file path and kept, so the file the screen names becomes
            // the file the test writes into.
            scanned = new File(arg);
            Bundle out = new Bundle();
            // The reply carries CONTENT under EXTRA_STREAM; the method name is not checked, so
            // every call gets this same reply.
            out.putParcelable(Intent.EXTRA_STREAM, CONTENT);
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; the other methods answer null or zero.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void openMedicalImages() throws Exception {
        // Registered before the screen is built, so the provider under the media authority is in
        // place when the screen makes its camera request.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        // Sign-in must come before building the screen, since patientId is read from BaseActivity
        // after it.
        TestSupport.signIn();
        screen = Robolectric.buildActivity(MedicalImagesActivity.class).setup().get();
        patientId = BaseActivity.patientId;
    }

    @Test
    public void taggedImagesFromCameraAndGalleryAreUploaded() throws Exception {
        byte[][] photos = uploadXrayAndLabReport();
        // On the screen, a toast and an alert report success, and the specialty field, the
        // category field and the attachment list are cleared for the next batch.
        assertEquals("File Upload Complete.", ShadowToast.getTextOfLatestToast());
        assertEquals("Image/Images uploaded successfully", TestSupport.alertMessage());
        assertEquals("", screen.specialtyField.getText().toString());
        assertEquals("", screen.categoryField.getText().toString());
        assertEquals(0, screen.imageListAdapter.getCount());

        // An empty search text fetches all of the patient's images, and the test expects them in
        // upload order, X-ray first.
        JSONArray images = serverImages("");
        assertEquals(2, images.length());
        JSONObject xray = images.getJSONObject(0);
        assertEquals("Radiology", xray.getString("specialty"));
        assertEquals("Xrays", xray.getString("category"));
        assertEquals("Chest", xray.getString("subcategory"));
        assertEquals(day(0), xray.getString("added_date"));
        // The downloaded bytes must equal the PNG written for the camera, so the file reaches the
        // server unchanged.
        assertArrayEquals(photos[0], download(xray.getString("image_link")));
        JSONObject report = images.getJSONObject(1);
        assertEquals("Medical Reports", report.getString("specialty"));
        assertEquals("Laboratory Report", report.getString("category"));
        // The lab report was tagged without a subcategory, and that comes back as an empty string.
        assertEquals("", report.getString("subcategory"));
        assertArrayEquals(photos[1], download(report.getString("image_link")));
    }

    @Test
    public void tagsFollowTheirParentChoice() {
        // With no specialty chosen, tapping category or subcategory only shows an alert; each
        // field needs its parent chosen first.
        screen.categoryField.performClick();
        assertEquals("Please select Specialty", TestSupport.alertMessage());
        screen.subCategoryField.performClick();
        assertEquals("Please select category", TestSupport.alertMessage());

        // Index 2 picks Others, a specialty with no categories, so tapping category then alerts
        // instead of opening a list.
        tapAndPick(screen.specialtyField, 2);
        assertEquals("Others", screen.specialtyField.getText().toString());
        screen.categoryField.performClick();
        assertEquals("There is no Category", TestSupport.alertMessage());

        // Radiology at index 0 has categories, but its Ultrasound at index 3 has no subcategories.
        tapAndPick(screen.specialtyField, 0);
        tapAndPick(screen.categoryField, 3);
        assertEquals("Ultrasound", screen.categoryField.getText().toString());
        screen.subCategoryField.performClick();
        assertEquals("There is no Sub Category", TestSupport.alertMessage());

        // After picking CT Scan and Head, switching the category to index 1 clears the
        // subcategory, because a changed parent resets its children.
        tapAndPick(screen.categoryField, 2);
        tapAndPick(screen.subCategoryField, 0);
        assertEquals("CT Scan", screen.categoryField.getText().toString());
        assertEquals("Head", screen.subCategoryField.getText().toString());
        tapAndPick(screen.categoryField, 1);
        assertEquals("", screen.subCategoryField.getText().toString());
        tapAndPick(screen.subCategoryField, 3);
        // Changing the specialty clears both category and subcategory, and the category list now
        // offers the Medical Reports choices, where index 1 is Discharge Summary.
        tapAndPick(screen.specialtyField, 1);
        assertEquals("Medical Reports", screen.specialtyField.getText().toString());
        assertEquals("", screen.categoryField.getText().toString());
        assertEquals("", screen.subCategoryField.getText().toString());
        tapAndPick(screen.categoryField, 1);
        assertEquals("Discharge Summary", screen.categoryField.getText().toString());
    }

    @Test
    public void atMostThreeImagesAndUploadNeedsOneAndTheNetwork() throws Exception {
        // Attaching needs a specialty first, and saving with nothing attached only shows an alert.
        screen.attachmentsLabel.performClick();
        assertEquals("Please select Specialty", TestSupport.alertMessage());
        screen.saveButton.performClick();
        assertEquals("There is no images attached.", TestSupport.alertMessage());

        tapAndPick(screen.specialtyField, 2);
        // Three gallery pictures fill the list, so a fourth attempt is refused with an alert.
        attachFromGallery(10, 10);
        attachFromGallery(20, 10);
        attachFromGallery(30, 10);
        assertEquals(3, screen.imageListAdapter.getCount());
        View row = screen.imageListAdapter.getView(2, null, screen.imageListView);
        // Each row is named from the chosen tags joined together; with only Others picked, the
        // name is just the specialty.
        assertEquals("Others", textOf(row, R.id.tview_imagename));
        screen.attachmentsLabel.performClick();
        assertEquals("You can save only 3 images at a time", TestSupport.alertMessage());

        // Tapping a row asks before removing it: No keeps all three, while Yes removes the tapped
        // first entry, so the old second entry moves to index 0.
        screen.imageListView.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertEquals(3, screen.imageEntries.size());
        // uploaded_file holds the local path of the attached picture, which is why deleting that
        // path below makes it vanish from the phone.
        String second = screen.imageEntries.get(1).get("uploaded_file");
        screen.imageListView.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(2, screen.imageListAdapter.getCount());
        assertEquals(second, screen.imageEntries.get(0).get("uploaded_file"));

        // a picture gone from the phone stops the upload, and the list stays for another try
        new File(second).delete();
        screen.saveButton.performClick();
        // The failure message arrives later, so the test polls until the alert shows it.
        assertTrue(TestSupport.waitFor(() -> "Image/Images upload fails".equals(TestSupport.alertMessage())));
        assertEquals(2, screen.imageEntries.size());
        assertEquals(0, serverImages("").length());

        // While offline, saving shows the no-internet alert without any waiting, keeps both
        // attachments, and sends nothing to the server.
        TestSupport.setOnline(false);
        screen.saveButton.performClick();
        assertEquals(screen.getString(R.string.no_internet_str), TestSupport.alertMessage());
        assertEquals(2, screen.imageEntries.size());
        assertEquals(0, serverImages("").length());
    }

    @Test
    public void historyListsMyImagesAndFiltersThemBySpecialty() throws Exception {
        uploadXrayAndLabReport();
        MedicalImagesHistoryActivity history = openHistory();
        // Both uploads appear in history before any filter is applied.
        assertEquals(2, history.historyList.getAdapter().getCount());
        View row = history.historyList.getAdapter().getView(0, null, history.historyList);
        // The specialty line joins specialty, category and subcategory with spaces.
        assertEquals("Radiology Xrays Chest", textOf(row, R.id.tview_specialty));
        assertEquals(display(day(0)), textOf(row, R.id.tview_addeddate));
        assertTrue(textOf(row, R.id.tview_imagename).endsWith(".jpg"));
        // The row's image view must hold a bitmap drawable with a real bitmap, so the picture was
        // actually drawn.
        assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.imgview_medicalimgae)).getDrawable())
                .getBitmap());

        tapAndPick(history.specialtyField, 1);
        assertEquals("Medical Reports", history.specialtyField.getText().toString());
        // The old adapter is kept so the test can wait until the search installs a new one, which
        // marks the filtered result as loaded.
        Object before = history.historyList.getAdapter();
        history.searchButton.performClick();
        assertTrue(TestSupport.waitFor(() -> history.historyList.getAdapter() != before));
        assertEquals(1, history.historyList.getAdapter().getCount());
        assertEquals(1, history.searchResults.size());
        row = history.historyList.getAdapter().getView(0, null, history.historyList);
        // With an empty subcategory, the joined text keeps its trailing space.
        assertEquals("Medical Reports Laboratory Report ", textOf(row, R.id.tview_specialty));

        // Clearing the field by hand makes the search show an alert instead of querying.
        history.specialtyField.setText("");
        history.searchButton.performClick();
        assertEquals("Please select Specialty", TestSupport.alertMessage());
    }

    @Test
    public void anImageOpensFullScreenAndZoomsOnDoubleTap() throws Exception {
        uploadXrayAndLabReport();
        MedicalImagesHistoryActivity history = openHistory();
        // Tapping the first row, the X-ray, opens the full-screen view.
        history.historyList.performItemClick(null, 0, 0);
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(MedicalImageShowActivity.class.getName(), next.getComponent().getClassName());
        MedicalImageShowActivity show = Robolectric.buildActivity(MedicalImageShowActivity.class, next).setup().get();
        View page = show.getWindow().getDecorView();
        // The info text puts each tag on its own line, each with a leading space.
        assertEquals(" Radiology\n Xrays\n Chest", textOf(page, R.id.tview_imageinfocontents));
        assertTrue(textOf(page, R.id.tview_imagename).endsWith(".jpg"));
        ZoomableImageView image = (ZoomableImageView) show.findViewById(R.id.imgview_medicalimages);
        // The picture arrives later, so the test polls until the view has a drawable; a width of
        // 60 matches the camera PNG, the X-ray.
        assertTrue(TestSupport.waitFor(() -> image.getDrawable() != null));
        assertEquals(60, image.getDrawable().getIntrinsicWidth());
        // Lets queued main-thread work settle before the base scale is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The fitted scale is the base: one double tap triples it and a second tap returns it,
        // each checked within 0.001.
        float fitted = scale(image);
        assertTrue(fitted > 0);
        doubleTap(image);
        assertEquals(fitted * 3, scale(image), 0.001);
        doubleTap(image);
        assertEquals(fitted, scale(image), 0.001);
    }

    // ------------------------------------------------------------------ helpers

    /** Attaches an X-ray from the camera and a lab report from the gallery, and uploads both. */
    private byte[][] uploadXrayAndLabReport() throws Exception {
        // Tags the camera X-ray as Radiology, Xrays, Chest, then tags the gallery picture as
        // Medical Reports, Laboratory Report with no subcategory.
        tapAndPick(screen.specialtyField, 0);
        tapAndPick(screen.categoryField, 0);
        tapAndPick(screen.subCategoryField, 1);
        byte[] xray = attachFromCamera(60, 40);
        tapAndPick(screen.specialtyField, 1);
        tapAndPick(screen.categoryField, 0);
        byte[] report = attachFromGallery(30, 50);
        assertEquals(2, screen.imageListAdapter.getCount());
        View row = screen.imageListAdapter.getView(0, null, screen.imageListView);
        assertEquals("RadiologyXraysChest", textOf(row, R.id.tview_imagename));
        screen.saveButton.performClick();
        // The upload finishes after the click returns, and the emptied list marks it as done.
        assertTrue(TestSupport.waitFor(() -> screen.imageEntries.isEmpty()));
        return new byte[][] {xray, report};
    }

    /** Takes the camera option, and the camera writes its photo where the screen asked. */
    private byte[] attachFromCamera(int width, int height) throws Exception {
        screen.attachmentsLabel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_takefromcamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(MediaScanner.CONTENT, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The path the screen asked about must lie in its upload folder; the photo is then written
        // there before the result comes back.
        assertTrue(MediaScanner.scanned.getPath().contains("FenvarioHealth Image Upload"));
        byte[] photo = png(width, height);
        Files.write(MediaScanner.scanned.toPath(), photo);
        // The result is OK with an empty intent, so the screen has to use the file path it chose
        // rather than any returned data.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        return photo;
    }

    /** Takes the gallery option, and the gallery returns a picture that the media store knows. */
    private byte[] attachFromGallery(int width, int height) throws Exception {
        screen.attachmentsLabel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectfromgallary).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picture goes into the cache dir under a name taken from the counter; the resolver
        // then maps the picked address to a cursor whose DATA column is that file's path, and that
        // is how the screen finds the file.
        File file = new File(screen.getCacheDir(), "picture" + (++picks) + ".png");
        byte[] photo = png(width, height);
        Files.write(file.toPath(), photo);
        Uri picked = Uri.parse("content://gallery.test/images/" + picks);
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{file.getPath()}});
        shadowOf(screen.getContentResolver()).setCursor(picked, cursor);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return photo;
    }

    private MedicalImagesHistoryActivity openHistory() throws Exception {
        screen.historyButton.performClick();
        // The history button must start MedicalImagesHistoryActivity, and that activity is then
        // built from the intent so its extras arrive.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MedicalImagesHistoryActivity.class.getName(), next.getComponent().getClassName());
        MedicalImagesHistoryActivity history =
                Robolectric.buildActivity(MedicalImagesHistoryActivity.class, next).setup().get();
        // The history list fills after a server fetch, so the test waits until an adapter is set.
        assertTrue(TestSupport.waitFor(() -> history.historyList.getAdapter() != null));
        return history;
    }

    /**
     * Sends two quick taps at the view's centre as four touch events.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        // Down at 0, up at 50, down again at 150 and up at 200 ms; each pair shares its own down
        // time, so the two presses read as separate taps close enough to form a double tap.
        long[] times = {t, t + 50, t + 150, t + 200};
        for (int i = 0; i < 4; i++) {
            long down = i < 2 ? times[0] : times[2];
            view.dispatchTouchEvent(MotionEvent.obtain(down, times[i], actions[i], x, y, 0));
        }
        // Idling three seconds lets posted work, such as delayed tap handling and any zoom steps,
        // run before the scale is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** The zoom the view draws its image at. */
    private static float scale(ZoomableImageView view) throws Exception {
        // currentScale is private, so it is read by reflection, and renaming that field breaks
        // this helper.
        Field current = ZoomableImageView.class.getDeclaredField("currentScale");
        current.setAccessible(true);
        return current.getFloat(view);
    }

    private static byte[] png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Red and green vary with x and y, so pictures of different sizes give different
                // bytes; for example, pixel (10,70) gets red 40, green 280 % 256 = 24 and blue
                // 128.
                image.setRGB(x, y, new Color(x * 4 % 256, y * 4 % 256, 128).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private JSONArray serverImages(String specialty) throws Exception {
        // Fetches the patient's image rows from the server, and an empty specialty returns all of
        // them.
        return TestSupport.serverRows(R.string.fetchmedicalimages_url, "patient_id", patientId,
                "search_text", specialty);
    }

    private static byte[] download(String link) throws Exception {
        // image_link is relative, so the base address comes from the medical_image_link string
        // resource.
        return TestSupport.openUrl(RuntimeEnvironment.getApplication().getString(R.string.medical_image_link) + link);
    }
}
