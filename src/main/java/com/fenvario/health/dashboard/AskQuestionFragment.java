/*
 * Builds the ask-a-question screen: it inflates the form, wraps it in a ScrollView, styles its
 * fields and wires each control to a listener class that receives this fragment. Photos from the
 * camera or a gallery picker come back through onActivityResult, where they are compressed to JPEG
 * and Base64-encoded. Each encoded photo is appended to encodedImages, and a matching label goes
 * into attachmentNames, which the attachment list shows. The specialization and category pickers
 * and the delete and picture-source dialogs are built here, with item and button handling left to
 * the listener classes. Fields have package access, so classes in the same package, such as those
 * listeners, can reach them.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.adapters.FamilyHistoryAdapter;
import com.fenvario.health.adapters.SpecializationAdapter;
import com.fenvario.health.adapters.CategoryAdapter;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.custom.PickedImage;

import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AskQuestionFragment extends Fragment {

    /**
     * rootLayout is the inflated form; rootContainer is the ScrollView around it that onCreateView
     * returns.
     */
    ViewGroup rootLayout;
    ScrollView rootContainer;
    EditText questionInput;
    EditText specializationInput;
    EditText categoryInput;
    Button askButton;
    Button myQuestionsButton;
    TextView attachmentsView;
    /**
     * Rows for the specialization and category picker dialogs; initViews creates both empty.
     */
    ArrayList<HashMap<String, String>> specializations;
    ArrayList<HashMap<String, String>> categories;
    HttpJsonClient jsonRequester;
    NetworkChecker pictureHelper;
    /**
     * Scratch holders that each image result overwrites.
     */
    Bitmap capturedBitmap;
    byte[] imageBytes;
    ByteArrayOutputStream byteStream;
    ListView attachmentsList;
    FamilyHistoryAdapter attachmentAdapter;
    String selectedSpecialization;
    String selectedCategory;
    String encodedImage;
    /**
     * Kept parallel with attachmentNames: both get one entry per accepted image, so index i in
     * each refers to the same image.
     */
    ArrayList encodedImages;
    ArrayList attachmentNames;
    String pendingQuestion;
    String pendingAnswer;

    /**
     * Must run after rootLayout is inflated, since every view lookup goes through it. It also
     * creates fresh lists, so attachments and picker rows gathered earlier are dropped whenever
     * onCreateView runs again.
     */
    private void initViews() {
        pictureHelper = new NetworkChecker(getActivity());
        jsonRequester = new HttpJsonClient();
        specializations = new ArrayList();
        categories = new ArrayList();
        encodedImages = new ArrayList();
        attachmentNames = new ArrayList();
        encodedImage = "";

        questionInput = (EditText) rootLayout.findViewById(R.id.edtxt_writequestion);
        specializationInput = (EditText) rootLayout.findViewById(R.id.edtxt_aqspecialization);
        categoryInput = (EditText) rootLayout.findViewById(R.id.edtxt_aqcategory);
        attachmentsView = (TextView) rootLayout.findViewById(R.id.imgview_attachments);
        askButton = (Button) rootLayout.findViewById(R.id.btn_askquestionask);
        myQuestionsButton = (Button) rootLayout.findViewById(R.id.btn_myquestions);
        attachmentsList = (ListView) rootLayout.findViewById(R.id.lstview_attachments);
        // The attachment list is bound to attachmentNames, the labels, not to the encoded images.
        attachmentAdapter = new FamilyHistoryAdapter(getActivity(), attachmentNames);
        attachmentsList.setAdapter(attachmentAdapter);

        myQuestionsButton.setOnClickListener(new MyQuestionsClickListener(this));
        attachmentsView.setOnClickListener(new ContainerClickListener(this));
        attachmentsList.setOnItemClickListener(new ListItemClickListener(this));
    }

    private void applyTypefaces() {
        questionInput.setTypeface(BaseActivity.robotoLightItalicFont);
        specializationInput.setTypeface(BaseActivity.robotoLightItalicFont);
        categoryInput.setTypeface(BaseActivity.robotoLightItalicFont);
        attachmentsView.setTypeface(BaseActivity.robotoLightItalicFont);
        askButton.setTypeface(BaseActivity.robotoRegularFont);
        myQuestionsButton.setTypeface(BaseActivity.robotoRegularFont);
    }

    /**
     * Needs the views set by initViews; each listener is given this fragment.
     */
    private void setClickListeners() {
        specializationInput.setOnClickListener(new FetchDataClickListener(this));
        categoryInput.setOnClickListener(new SubmitSpecializationClickListener(this));
        askButton.setOnClickListener(new SubmitQuestionClickListener(this));
    }

    /**
     * Asks before deleting the attachment at position. setCancelable(false) stops back presses and
     * outside taps from closing the dialog, and the yes listener receives both the position and
     * the dialog.
     */
    final void confirmDelete(int position) {
        final int positionToRemove = position;
        Dialog confirmDeleteDialog = new Dialog(getActivity());
        confirmDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDeleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable
                (android.graphics.Color.TRANSPARENT));
        confirmDeleteDialog.setContentView(R.layout.option_alertdialog);
        TextView headerView = (TextView) confirmDeleteDialog.findViewById(R.id.tview_header);
        TextView descriptionView = (TextView) confirmDeleteDialog.findViewById(R.id.tview_description);
        Button yesButton = (Button) confirmDeleteDialog.findViewById(R.id.btn_yes);
        Button noButton = (Button) confirmDeleteDialog.findViewById(R.id.btn_no);

        headerView.setText(getResources().getString(R.string.deleteheader_str));
        confirmDeleteDialog.setCancelable(false);
        descriptionView.setText(getResources().getString(R.string.deletedescription_str));
        confirmDeleteDialog.show();

        headerView.setTypeface(BaseActivity.robotoLightItalicFont);
        descriptionView.setTypeface(BaseActivity.robotoLightItalicFont);
        yesButton.setTypeface(BaseActivity.robotoLightItalicFont);
        noButton.setTypeface(BaseActivity.robotoLightItalicFont);

        yesButton.setOnClickListener(new ItemDeleteListener(this, positionToRemove, confirmDeleteDialog));
        noButton.setOnClickListener(new DismissClickListener(this, confirmDeleteDialog));
    }

    final void openCamera() {
        // Request code 1 marks a camera result; without an output extra, the camera returns a
        // small bitmap in the "data" extra, which case 1 reads.
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        startActivityForResult(cameraIntent, 1);
    }

    final void openGalleryPicker() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        // These crop extras ask the picker for a 250 by 240 bitmap in the result; whether they are
        // honored depends on the app chosen.
        galleryIntent.putExtra("crop", "true");
        galleryIntent.putExtra("aspectX", 0);
        galleryIntent.putExtra("aspectY", 0);
        galleryIntent.putExtra("outputX", 250);
        galleryIntent.putExtra("outputY", 240);
        galleryIntent.putExtra("return-data", true);
        // Request code 2 routes the result to the gallery case.
        startActivityForResult(
                Intent.createChooser(galleryIntent, "Complete action using"), 2);
    }

    /**
     * Shows whatever specializations holds when the dialog opens; the item listener receives this
     * fragment and the dialog.
     */
    final void showSpecializationDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.listview_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable
                (android.graphics.Color.TRANSPARENT));
        TextView headerText = (TextView) dialog.findViewById(R.id.tview_header);
        ListView listView = (ListView) dialog.findViewById(R.id.lstview_country);
        headerText.setText(getString(R.string.docspecialization_hint));
        SpecializationAdapter specializationAdapter = new SpecializationAdapter(getActivity(), specializations);
        listView.setAdapter(specializationAdapter);
        listView.setOnItemClickListener(new SpecialtyItemClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Uses the same layout and list id as the specialization dialog, but fills the list from
     * categories through a CategoryAdapter.
     */
    final void showCategoryDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.listview_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable
                (android.graphics.Color.TRANSPARENT));
        TextView headerText = (TextView) dialog.findViewById(R.id.tview_header);
        ListView listView = (ListView) dialog.findViewById(R.id.lstview_country);
        headerText.setText(getString(R.string.special_category_hint));
        CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(), categories);
        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(new CategoryItemClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Each of the two buttons gets a listener that holds this fragment and this dialog; the dialog
     * stays cancelable.
     */
    public void showPictureOptions() {
        Dialog pictureOptionDialog = new Dialog(getActivity());
        pictureOptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pictureOptionDialog.getWindow().setBackgroundDrawable(new ColorDrawable
                (android.graphics.Color.TRANSPARENT));
        pictureOptionDialog.setContentView(R.layout.pictureoption_dialog);
        TextView headerText = (TextView) pictureOptionDialog.findViewById(R.id.tview_header);
        Button setPictureButton1 = (Button) pictureOptionDialog.findViewById(R.id.btn_takefromcamera);
        Button setPictureButton2 = (Button) pictureOptionDialog.findViewById(R.id.btn_selectfromgallary);
        pictureOptionDialog.setCancelable(true);
        pictureOptionDialog.show();
        headerText.setTypeface(BaseActivity.robotoLightItalicFont);
        setPictureButton1.setTypeface(BaseActivity.robotoLightItalicFont);
        setPictureButton2.setTypeface(BaseActivity.robotoLightItalicFont);
        setPictureButton1.setOnClickListener(new ConfirmDialogClickListener(this, pictureOptionDialog));
        setPictureButton2.setOnClickListener(new CancelDialogClickListener(this, pictureOptionDialog));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results, and request codes other than 1 and 2, change nothing.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A result with no extras adds no attachment.
                    Bundle extras1 = data.getExtras();
                    if (extras1 != null) {
                        capturedBitmap = (Bitmap) extras1.getParcelable("data");
                        byteStream = new ByteArrayOutputStream();
                        // JPEG at quality 100, then Base64 with flag 0 (DEFAULT), which wraps the
                        // text in lines of 76 characters.
                        capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                        imageBytes = byteStream.toByteArray();
                        encodedImage = Base64.encodeToString(imageBytes, 0);
                        encodedImages.add(encodedImage);
                        // The label counts from the new list size, so the first image is "Image1"
                        // and the second "Image2".
                        attachmentNames.add("Image" + encodedImages.size());
                        attachmentAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // The gallery result is handled like the camera result, but falls back to
                    // loading the returned content address when no bitmap extra is present.
                    capturedBitmap = PickedImage.fromGallery(getActivity().getContentResolver(), data);
                    // A null bitmap from PickedImage leaves both lists untouched.
                    if (capturedBitmap != null) {
                        byteStream = new ByteArrayOutputStream();
                        capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                        imageBytes = byteStream.toByteArray();
                        encodedImage = Base64.encodeToString(imageBytes, 0);
                        encodedImages.add(encodedImage);
                        attachmentNames.add("Image" + encodedImages.size());
                        attachmentAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to container, because the ScrollView below becomes the
        // fragment's root.
        rootLayout = (ViewGroup) inflater.inflate(
                R.layout.askquestion_fragment, container, false);
        // measure(0, 0) measures with an UNSPECIFIED spec of size 0, so the layout sizes itself to
        // its content.
        rootLayout.measure(0, 0);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootContainer = new ScrollView(getActivity());
        rootContainer.addView(rootLayout);
        // Order matters: initViews sets the fields that applyTypefaces and setClickListeners then
        // use.
        initViews();
        applyTypefaces();
        setClickListeners();
        return rootContainer;
    }
}
