/*
 * Collects medical images with specialty, category and sub-category labels before they are
 * uploaded. The label fields open picker dialogs whose choices depend on the field before them.
 * Images come from the camera (request code 100), writing to a timestamped file, or from the
 * gallery (request code 2). onActivityResult decodes each one at reduced size, re-encodes it as
 * Base64 PNG, and appends a map of the image and current labels to imageEntries, which the list
 * adapter shares. imageUri is kept in the saved state, so a camera result can still be read after
 * the activity is recreated.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvario.health.adapters.MedicalImagesAdapter;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.log.LogDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MedicalImagesActivity extends BaseActivity {

	Button historyButton,saveButton;
	Bitmap selectedBitmap;
	EditText specialtyField,categoryField,subCategoryField;
	/**
	 * encodedImage holds only the most recently encoded image; every attached image also keeps its
	 * own copy in its entry map.
	 */
	String encodedImage,selectedFilePath,imageName;
	MedicalImagesAdapter imageListAdapter;
	NetworkChecker connectionChecker;
	/**
	 * The same list instance is handed to the adapter, so appending to it and then notifying the
	 * adapter is enough to update the screen.
	 */
	ArrayList<HashMap<String, String>> imageEntries;
	HttpJsonClient imageRecords;

	/**
	 * Set in launchCamera, read back in onActivityResult, and carried across recreation through
	 * the saved state.
	 */
	private Uri imageUri;

	TextView titleView,attachmentsLabel;
	ListView imageListView;

	/**
	 * The dialog cannot be cancelled, so the user must choose Yes or No. The position is passed to
	 * the remove listener to identify the list entry.
	 */
	void showDeleteDialog(final int position){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.option_alertdialog);

		TextView tvHeader = (TextView)dialog.findViewById(R.id.tview_header);
		TextView tvDescription = (TextView)dialog.findViewById(R.id.tview_description);
		Button btnYes = (Button)dialog.findViewById(R.id.btn_yes);
		Button btnNo = (Button)dialog.findViewById(R.id.btn_no);

		tvHeader.setText(getResources().getString(R.string.deleteheader_str));
		dialog.setCancelable(false);
		tvDescription.setText(getResources().getString(R.string.deletedescription_str));
		dialog.show();
		tvHeader.setTypeface(robotoLightItalicFont);
		tvDescription.setTypeface(robotoLightItalicFont);
		btnYes.setTypeface(robotoLightItalicFont);
		btnNo.setTypeface(robotoLightItalicFont);

		btnYes.setOnClickListener(new RemoveImageListener(this,position,dialog));
		btnNo.setOnClickListener(new DismissListener(this,dialog));
	}

	/**
	 * The type string is matched case-insensitively against the tag resources or the literal "Sub
	 * Category". It chooses the header and the options, and each branch also toggles whether its
	 * field is clickable.
	 */
	void showOptionsDialog(final String type){
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.listview_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		String[] typeItems = null;

		TextView tvHeader = (TextView)dialog.findViewById(R.id.tview_header);
		ListView lvListItems = (ListView)dialog.findViewById(R.id.lstview_country);

		if(type.equalsIgnoreCase(getString(R.string.tag_specialty))){
			tvHeader.setText("Select Specialty");
			String[] itemsSpecialty = getResources().getStringArray(R.array.imagespecialtyarray);
			typeItems = itemsSpecialty;
		}else if(type.equalsIgnoreCase(getString(R.string.tag_category))){
			tvHeader.setText("Select Category");
			// Category options depend on the specialty text. For example, "radiology" in any
			// letter case gives the radiology array, "Medical Reports" gives the report array, and
			// any other text gives no options and makes the category field not clickable.
			if(specialtyField.getText().toString().equalsIgnoreCase("Radiology")){
				categoryField.setClickable(true);
				String[] itemsCategory = getResources().getStringArray(R.array.imageradiologyarray);
				typeItems = itemsCategory;
			}else if(specialtyField.getText().toString().equalsIgnoreCase("Medical Reports")){
				categoryField.setClickable(true);
				String[] itemsCategory = getResources().getStringArray(R.array.imagemedreportsarray);
				typeItems = itemsCategory;
			}else{
				categoryField.setClickable(false);
				typeItems = null;
			}
		}else if(type.equalsIgnoreCase("Sub Category")){
			tvHeader.setText("Select Sub Category");
			// Sub-categories are offered only when the category is Xrays, MRI Scans or CT Scan,
			// compared without regard to case.
			if(categoryField.getText().toString().equalsIgnoreCase("Xrays") || categoryField.getText().toString().equalsIgnoreCase("MRI Scans") || categoryField.getText().toString().equalsIgnoreCase("CT Scan")){
				subCategoryField.setClickable(true);
				String[] itemsSubCategory = getResources().getStringArray(R.array.imagesubcategoryarray);
				typeItems = itemsSubCategory;
			}else{
				subCategoryField.setClickable(false);
				typeItems = null;
			}
		}

		lvListItems.setAdapter(new ArrayAdapter<String>(this, R.layout.listview_text, typeItems));
		lvListItems.setOnItemClickListener(new MedicalImagesPickerItemClickListener(this,type,dialog));
		dialog.show();
	}
	//If you want to capture the image from camera this is the default settings
	final void launchCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imageUri = getImageUri(1);
		// A null Uri means the picture directory could not be created; an alert was already
		// dispatched, so the camera is not started.
		if(imageUri == null){
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// Request code 100 selects the camera branch in onActivityResult.
		startActivityForResult(intent, 100);
	}
	//Creating unique path for storing captured image
	private File createImageFile(int type){
		// Returns null when the directory is missing and cannot be made, or when type is not 1.
		File mediaFile = null;
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "FenvarioHealth Image Upload");
		// mkdirs is tried only when the directory does not exist yet, because of the
		// short-circuit.
		if (! mediaStorageDir.exists() && ! mediaStorageDir.mkdirs()){
			LogDispatcher.dispatch(this,getString(R.string.alertheader_str),"Oops! Failed create FenvarioHealth Image Upload directory");
		}else{
			// File names carry a timestamp to the second, using the pattern yyyyMMdd_HHmmss.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
			if(type ==1){
				mediaFile  = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
			}
		}
		return mediaFile;
	}
	//We have to return uri to schedule unique path for image
	public Uri getImageUri(int type) {
		// A null file passes through as a null Uri; otherwise the Uri is a file-scheme Uri for
		// that path.
		File imageFile = createImageFile(type);
		return imageFile == null ? null : Uri.fromFile(imageFile);
	}
	final void launchGallery() {
		// Request code 2 selects the gallery branch in onActivityResult.
		Intent galleryIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		galleryIntent.setType("image/*");
		startActivityForResult(galleryIntent, 2);
	}
	public void showHomeMenuDialog() {

		// Unlike the delete dialog, this chooser can be cancelled, and then nothing happens.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.pictureoption_dialog);

		TextView title = (TextView) dialog.findViewById(R.id.tview_header);
		Button buttonCamera = (Button) dialog.findViewById(R.id.btn_takefromcamera);
		Button buttonGallery = (Button) dialog.findViewById(R.id.btn_selectfromgallary);

		dialog.setCancelable(true);
		dialog.show();
		title.setTypeface(robotoLightItalicFont);
		buttonCamera.setTypeface(robotoLightItalicFont);
		buttonGallery.setTypeface(robotoLightItalicFont);
		buttonCamera.setOnClickListener(new ResetFormListener(this, dialog));
		buttonGallery.setOnClickListener(new ResetDialogListener(this, dialog));
	}
	//Encode the captured or picked image and add it to the list
	@Override
	public void onActivityResult(int requestType, int resultCode, Intent imageIntent) {
		// Only successful results are handled; a cancelled capture or pick adds no entry.
		if(resultCode == RESULT_OK){
			switch (requestType) {
			case 100: if (requestType == 100) {
				if (resultCode == RESULT_OK) {
					try {
						// The camera wrote to the path held in imageUri, which is why that field
						// has to survive recreation.
						selectedFilePath = imageUri.getPath();
						//Resize the image using BitmapFactory.Options dimensional properties
						BitmapFactory.Options options = new BitmapFactory.Options();
						// The decoder rounds a sample size of 3 down to a power of two, so a 4000
						// by 3000 photo decodes at about 2000 by 1500.
						options.inSampleSize = 3;
						selectedBitmap = BitmapFactory.decodeFile(selectedFilePath,options);
						ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
						// PNG is lossless, so the quality value is ignored. If decoding failed,
						// selectedBitmap is null, compress throws, and the catch shows the alert
						// without adding an entry.
						selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
						byte[] byteArrayImage = byteArrayOutputStream.toByteArray(); //Retrieve the images as bytes and then encode with Base64
						// Flag 0 is Base64.DEFAULT, the same flag the gallery branch uses, so both
						// sources encode alike.
						encodedImage = android.util.Base64.encodeToString(byteArrayImage, 0);
						// The label texts are copied at the moment the result arrives, so changing
						// a field later does not alter entries already added.
						HashMap<String,String> map = new HashMap<String, String>();
						map.put(getString(R.string.tag_image), encodedImage);
						map.put(getString(R.string.tag_specialty), specialtyField.getText().toString());
						map.put(getString(R.string.tag_category), categoryField.getText().toString());
						map.put(getString(R.string.tag_subcategory), subCategoryField.getText().toString());
						map.put(getString(R.string.tag_uploaded_file), selectedFilePath);
						// The trimmed labels are joined with no separator. For example, Radiology,
						// Xrays and an empty sub-category give "RadiologyXrays".
						map.put("imagename", specialtyField.getText().toString().trim() +
								categoryField.getText().toString().trim() +
								subCategoryField.getText().toString().trim());
							imageEntries.add(map);
						imageListAdapter.notifyDataSetChanged();
					}catch (Exception e) {
						LogDispatcher.dispatch(this,getString(R.string.alertheader_str),"Issue with Gallery");
					}
				} else if (resultCode == RESULT_CANCELED) {
					Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
				}
			}
			  break;
			case 2	:
				if(requestType == 2){
					if(resultCode == RESULT_OK){
						try{
							// A null result intent adds nothing and raises no alert.
							if (imageIntent != null) {
								// The picked content Uri is resolved to a file path through the
								// MediaStore DATA column of the first returned row.
								Uri selectedImageUri=imageIntent.getData();
								String[] projection={MediaStore.Images.Media.DATA};
								Cursor cursor=getContentResolver().query(selectedImageUri,projection,null,null,null);

								//Select the very first row
								cursor.moveToFirst();
								int columnIndex=cursor.getColumnIndex(projection[0]);
								selectedFilePath=cursor.getString(columnIndex);
								cursor.close();
								imageName = "IMG"+new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date())+".PNG";
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inSampleSize = 3;
								selectedBitmap = BitmapFactory.decodeFile(selectedFilePath,options);
								ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
								selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
								byte[] byteArrayImage = byteArrayOutputStream.toByteArray();
								encodedImage = android.util.Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

								HashMap<String,String> map = new HashMap<String, String>();
								map.put(getString(R.string.tag_image), encodedImage);
								map.put(getString(R.string.tag_specialty), specialtyField.getText().toString());
								map.put(getString(R.string.tag_category), categoryField.getText().toString());
								map.put(getString(R.string.tag_subcategory), subCategoryField.getText().toString());
								map.put(getString(R.string.tag_uploaded_file), selectedFilePath);
								map.put("imagename", specialtyField.getText().toString().trim() +
										categoryField.getText().toString().trim() +
										subCategoryField.getText().toString().trim());
									imageEntries.add(map);
								imageListAdapter.notifyDataSetChanged();
							}
						}catch(Exception e){
							LogDispatcher.dispatch(this,getString(R.string.alertheader_str),"Issue with Gallery");
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * The entry list must exist before the adapter is built around it. This is called first in
	 * onCreate, because the font and listener setup use the views bound here.
	 */
	private void loadSession(){
		connectionChecker = new NetworkChecker(this);
		imageRecords = new HttpJsonClient();
		imageEntries = new ArrayList<>();
		encodedImage = "";

		titleView = (TextView)findViewById(R.id.tview_medicalimages);
		specialtyField = (EditText)findViewById(R.id.edtxt_specialty);
		categoryField = (EditText)findViewById(R.id.edtxt_category);
		subCategoryField = (EditText)findViewById(R.id.edtxt_subcategory);
		attachmentsLabel = (TextView)findViewById(R.id.tview_attachments);
		imageListView = (ListView)findViewById(R.id.listview_medicalimages);

		imageListAdapter = new MedicalImagesAdapter(this, imageEntries);
		imageListView.setAdapter(imageListAdapter);
		historyButton = (Button)findViewById(R.id.btn_history);
		saveButton = (Button)findViewById(R.id.btn_save);
	}
	/**
	 * Uses the fonts held in static fields of BaseActivity, applied to the views bound in
	 * loadSession.
	 */
	private void applyTypefaces(){
		titleView.setTypeface(BaseActivity.robotoThinFont);
		specialtyField.setTypeface(BaseActivity.robotoLightItalicFont);
		categoryField.setTypeface(BaseActivity.robotoLightItalicFont);
		subCategoryField.setTypeface(BaseActivity.robotoLightItalicFont);
		attachmentsLabel.setTypeface(BaseActivity.robotoLightItalicFont);
		historyButton.setTypeface(BaseActivity.robotoRegularFont);
		saveButton.setTypeface(BaseActivity.robotoRegularFont);
	}

	private void setListeners(){
		specialtyField.setOnClickListener(new SpecialtyClickListener(this));
		saveButton.setOnClickListener(new UploadImagesClickListener(this));
		historyButton.setOnClickListener(new OpenHistoryListener(this));
		categoryField.setOnClickListener(new CategoryClickListener(this));
		subCategoryField.setOnClickListener(new SubCategoryClickListener(this));
		attachmentsLabel.setOnClickListener(new AddImageClickListener(this));
		imageListView.setOnItemClickListener(new ImageItemClickListener(this));

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicalimages_activity);
		loadSession();
		applyTypefaces();
		setListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Stored so the camera output path survives recreation while the camera app is open.
		savedInstanceState.putParcelable("file_uri", imageUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the path saved above; without it, imageUri would be null when the camera result
		// arrives after recreation.
		imageUri = savedInstanceState.getParcelable("file_uri");
	}
}
