/*
 * Lets the user edit their profile and change the profile picture. onCreate binds the views and
 * helpers, then either starts FetchProfileTask when the network is available or shows an alert and
 * finishes, and attaches listeners to the fields and buttons. A picture comes back through
 * onActivityResult from the camera (request code 1) or a chooser (request code 2). It is
 * compressed into photoBytes and handed off to UploadProfilePictureTask. validateAndUpdate rejects
 * empty or unchanged input, copies the field text into instance fields and starts
 * UpdateProfileTask; both tasks receive the activity itself.
 */
package com.fenvario.health;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.custom.PickedImage;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.risk.DateHelper;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

public class EditProfileActivity extends BaseActivity {
	//Text Views
	TextView headerView;
	//EditText
	EditText fullNameField;
	EditText countryField;
	EditText zipCodeField;
	EditText phoneField;
	EditText emailField;
	EditText dobField;
	EditText genderField;
	EditText raceField;
	//Buttons
	Button updateButton;
	Button cancelButton;
	Button captureButton;
	//Custom Class
	HttpJsonClient helper = new HttpJsonClient();
	DateHelper database;
	NetworkChecker connectionChecker;
	//Field Values 
	String fullName,country,zipCode,phone,email,gender,race,dob;
	/**
	 * These are the baseline that validateAndUpdate compares the fields against to detect that
	 * nothing changed; none of them is assigned in this class.
	 */
	String savedCountry,savedPhone,savedEmail,savedZipCode,savedPhotoUrl,savedDob,savedTag;
	String savedAddress,savedState;
	//BitMap
	byte[] photoBytes;
	Bitmap photo;
	ByteArrayOutputStream photoStream;
	//UI Methods
	/**
	 * Creates the helpers and binds the views of the layout
	 * */
	private void bindViews() {
		// Both helpers must exist before onCreate checks the network right after this method
		// returns.
		connectionChecker = new NetworkChecker(this);
		database = new DateHelper(this);
		headerView = (TextView)findViewById(R.id.tview_editprofile);

		fullNameField = (EditText) findViewById(R.id.edtxt_fullname);
		countryField = (EditText) findViewById(R.id.edtxt_country);
		zipCodeField = (EditText) findViewById(R.id.edtxt_zipcode);
		phoneField = (EditText) findViewById(R.id.edtxt_phone);
		emailField = (EditText) findViewById(R.id.edtxt_editemail);
		dobField = (EditText) findViewById(R.id.edtxt_dob);
		genderField = (EditText) findViewById(R.id.edtxt_gender);
		raceField = (EditText) findViewById(R.id.edtxt_race);

		updateButton = (Button) findViewById(R.id.btn_editprofileupdate);
		cancelButton = (Button) findViewById(R.id.btn_editprofilecancel);
		captureButton = (Button) findViewById(R.id.btn_capture_picture);
	}
	/**
	 * Applies the typefaces to the views
	 * */
	private void applyTypefaces(){
		// The views are bound in bindViews, which must run first or every call here hits a null
		// field.
		headerView.setTypeface(robotoThinFont);
		fullNameField.setTypeface(robotoLightItalicFont);
		countryField.setTypeface(robotoLightItalicFont);
		zipCodeField.setTypeface(robotoLightItalicFont);
		phoneField.setTypeface(robotoLightItalicFont);
		emailField.setTypeface(robotoLightItalicFont);
		dobField.setTypeface(robotoLightItalicFont);
		genderField.setTypeface(robotoLightItalicFont);
		raceField.setTypeface(robotoLightItalicFont);
		updateButton.setTypeface(robotoRegularFont);
		cancelButton.setTypeface(robotoRegularFont);
		captureButton.setTypeface(robotoRegularFont);
	}
	/**
	 * Displays dialog listing options for gender,country,race
	 * */
	final void showListDialog(final String hintValue){
		final Dialog dialog = new Dialog(EditProfileActivity.this);
		// A window feature must be requested before any content is set, hence before
		// setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.listview_dialog);
		// A transparent window background leaves only the layout's own drawing visible instead of
		// the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView headerView = (TextView)dialog.findViewById(R.id.tview_header);
		ListView choiceListView = (ListView)dialog.findViewById(R.id.lstview_country);
		String[] listItemsArray = null;
		// The hint is matched case-insensitively against three string resources. For example, a
		// hint equal to the race_hint text in any letter case selects race_array and the "Select
		// Race" header.
		if(hintValue.equalsIgnoreCase(getString(R.string.race_hint))){
			headerView.setText("Select Race");
			listItemsArray = getResources().getStringArray(R.array.race_array);
		}else if(hintValue.equalsIgnoreCase(getString(R.string.gender_hint))){
			headerView.setText("Select Gender");
			listItemsArray = getResources().getStringArray(R.array.gender_array);
		}else if(hintValue.equalsIgnoreCase(getString(R.string.country_hint))){
			headerView.setText(getResources().getString(R.string.selectcountry_tview));
			listItemsArray = getResources().getStringArray(R.array.countries_array);
		}
		ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(EditProfileActivity.this, R.layout.listview_text, listItemsArray);
		choiceListView.setAdapter(itemsAdapter);
		// Besides the activity, the item click listener receives the hint and the dialog.
		choiceListView.setOnItemClickListener(new EditProfileOptionItemClickListener(EditProfileActivity.this, hintValue, dialog));
		dialog.show();
	}
	/**
	 * Displays custom dialog offering camera or gallery as picture source
	 * */
	final void showPictureOptions(){
		final Dialog dialog = new Dialog(EditProfileActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.pictureoption_dialog);
		TextView headerView = (TextView)dialog.findViewById(R.id.tview_header);
		Button cameraButton = (Button)dialog.findViewById(R.id.btn_takefromcamera);
		Button galleryButton = (Button)dialog.findViewById(R.id.btn_selectfromgallary);
		// Cancelable, so the back key closes the dialog without choosing a source.
		dialog.setCancelable(true);
		// The dialog is shown before typefaces and listeners are applied; its views already exist
		// once setContentView has run, so they can still be changed after show.
		dialog.show();
		// Setting typeface for views.
		headerView.setTypeface(robotoLightItalicFont);
		cameraButton.setTypeface(robotoLightItalicFont);
		galleryButton.setTypeface(robotoLightItalicFont);
		// The camera button and the gallery button each get their own listener together with the
		// dialog.
		cameraButton.setOnClickListener(new EditProfileOptionConfirmClickListener(EditProfileActivity.this, dialog));
		galleryButton.setOnClickListener(new EditProfileOptionApplyClickListener(EditProfileActivity.this, dialog));
	}
	
	/**
	 * Launches the camera to take a profile picture.
	 * 
	 */
	public void loadTypefaces(){
		// Starts the camera with request code 1, whose result case 1 of onActivityResult reads as
		// a Bitmap from the returned extras; the extras pass crop and aspect values and output
		// sizes of 55 and 75.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra("crop", "true");
		cameraIntent.putExtra("aspectX", 0);
		cameraIntent.putExtra("aspectY", 0);
		cameraIntent.putExtra("outputX", 55);
		cameraIntent.putExtra("outputY", 75);
		 startActivityForResult(cameraIntent, 1);
	}
	/**
	 * To load choose options like gallery, google drive etc on select image
	 * 
	 */
	public void loadSession() {
		// Request code 2 is handled by case 2, which reads a Bitmap from the extras and falls back
		// to the returned content URI. return-data asks for the inline Bitmap. The chooser lets the
		// user pick the source app.
		Intent i = new Intent();
		i.setType("image/*");
		i.setAction(Intent.ACTION_GET_CONTENT);
		i.putExtra("crop", "true");
		i.putExtra("aspectX", 0);
		i.putExtra("aspectY", 0);
		i.putExtra("outputX", 55);
		i.putExtra("outputY", 75);
		i.putExtra("return-data", true);
		startActivityForResult(Intent.createChooser(i,"Complete action using"), 2);
	}
	/**
	 * Callback override method executes when camera / gallery returns with image
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data) {
		// Any other result code, such as a cancelled capture, and any request code other than 1 or
		// 2 is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The camera result carries the picture in the extras under the key held by
				// data_str; with no extras, nothing happens.
				Bundle imageObject = data.getExtras();
				if (imageObject != null) {
					photo = (Bitmap) imageObject.getParcelable(getString(R.string.data_str));
					photoStream = new ByteArrayOutputStream();
					// Quality 100 is the highest JPEG quality, so the uploaded bytes stay as close
					// to the returned Bitmap as JPEG allows.
					photo.compress(Bitmap.CompressFormat.JPEG, 100, photoStream);
					photoBytes = photoStream.toByteArray();
					// The picture is uploaded only if its encoding is non-empty and the network is
					// available; otherwise the no-internet alert is shown and the picture stays in
					// the fields until the next pick.
					if ((photoBytes != null) && (photoBytes.length > 0)) {
						if (connectionChecker.isNetworkAvailable()) {
							new UploadProfilePictureTask(EditProfileActivity.this).execute();
						}
						else{
							LogDispatcher.dispatch(EditProfileActivity.this, getResources().getString(R.string.alertheader_str), getResources().getString(R.string.no_internet_str));
						}
					}
				}
				break;
			case 2:
				// A null Bitmap ends this case with no upload and no alert.
				photo = PickedImage.fromGallery(getContentResolver(), data);
				if (photo != null) {
					photoStream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, photoStream);
					photoBytes = photoStream.toByteArray();
					if ((photoBytes != null) && (photoBytes.length > 0)) {
						if (connectionChecker.isNetworkAvailable()) {
							new UploadProfilePictureTask(EditProfileActivity.this).execute();
						}
						else{
							LogDispatcher.dispatch(EditProfileActivity.this, getResources().getString(R.string.alertheader_str), getResources().getString(R.string.no_internet_str));
						}
					}
				}
				break;
			}
		}
	}
	/**
	 * Validates all the fields/views and checks for new data updated by user,
	 * finally updates profile if new data entered
	 * */
	final void validateAndUpdate(){
		// matches("") is true only for an empty string. The phone value here is not trimmed, so a
		// phone of only spaces does not count as empty for the all-empty alert but is caught by
		// the trimmed phone check below. For example, name "Ann" with every other field blank
		// skips the all-empty alert and stops at the email check.
		if(phoneField.getText().toString().matches("")&&fullNameField.getText().toString().trim().matches("")&&emailField.getText().toString().trim().matches("")&&zipCodeField.getText().toString().trim().matches("")&&countryField.getText().toString().trim().matches("")){
			LogDispatcher.dispatch(EditProfileActivity.this, getResources().getString(R.string.alertheader_str), getResources().getString(R.string.allfieldsempty_str));
		}else if(fullNameField.getText().toString().trim().matches("")){
			LogDispatcher.dispatch(EditProfileActivity.this, getResources().getString(R.string.alertheader_str), getResources().getString(R.string.fullnameempty_str));
		}else if(emailField.getText().toString().trim().matches("")){
			LogDispatcher.dispatch(EditProfileActivity.this, getResources().getString(R.string.alertheader_str), getResources().getString(R.string.emailempty_str));
		}else if(phoneField.getText().toString().trim().matches("")){
			LogDispatcher.dispatch(EditProfileActivity.this, getResources().getString(R.string.alertheader_str), getResources().getString(R.string.phonenoempty_str));
		}else if(countryField.getText().toString().trim().matches("")){
			LogDispatcher.dispatch(EditProfileActivity.this, getResources().getString(R.string.alertheader_str), getResources().getString(R.string.countryempty_str));
		}else if(zipCodeField.getText().toString().trim().matches("")){
			LogDispatcher.dispatch(EditProfileActivity.this, getResources().getString(R.string.alertheader_str), getResources().getString(R.string.zipempty_str));
		}
		else if(phoneField.getText().toString().trim().equals(savedPhone)&&fullNameField.getText().toString().equals(patientName)&&emailField.getText().toString().trim().equals(savedEmail)&&zipCodeField.getText().toString().trim().equals(savedZipCode)&&countryField.getText().toString().equals(savedCountry)&&savedDob.equalsIgnoreCase(dob)&&genderField.getText().toString().equals(patientGender)&&raceField.getText().toString().equals(patientRace)){
			LogDispatcher.dispatch(EditProfileActivity.this, getString(R.string.alertheader_str), getString(R.string.cantupdated_str));
		}
		else{
			// The network is checked only after validation, so invalid input gets its own alert
			// even when offline.
			if (connectionChecker.isNetworkAvailable()) {
				fullName = fullNameField.getText().toString();
				country = countryField.getText().toString();
				zipCode = zipCodeField.getText().toString();
				phone = phoneField.getText().toString();
				email = emailField.getText().toString();
				gender = genderField.getText().toString();
				race = raceField.getText().toString();
				// The field text is copied untrimmed, and only when the network is available.
				new UpdateProfileTask(this).execute();
			}
			else{
				LogDispatcher.dispatch(EditProfileActivity.this, getResources().getString(R.string.alertheader_str), getResources().getString(R.string.no_internet_str));
			}
		}
	}
	
	/**
	 * Dialog displaying date picker for date of birth entry
	 * */
	final void showDatePicker(){
		LayoutInflater inflater = LayoutInflater.from(EditProfileActivity.this);
		final View birthdaydialogView = inflater.inflate(R.layout.custom_datepicker, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
		builder.setView(birthdaydialogView);
		TextView dialogCaptionView = (TextView)birthdaydialogView.findViewById(R.id.tview_dialogdobcaption);
		final DatePicker picker = (DatePicker) birthdaydialogView.findViewById(R.id.dtpdob);
		Button cancel = (Button) birthdaydialogView.findViewById(R.id.btn_cancel);
		Button ok = (Button) birthdaydialogView.findViewById(R.id.btn_ok);
		dialogCaptionView.setText(getResources().getString(R.string.dob_edtxt));
		Calendar c = Calendar.getInstance();
		// The picker opens ten years before today, on today's month and day; in year Y it starts
		// in Y minus 10.
		final int year = c.get(Calendar.YEAR)-10;
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);
        // Blocking descendant focus keeps the picker's inner text fields from taking focus, so the
        // date is changed through the picker's controls rather than typed.
        picker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		// The date-change listener receives the calendar and the starting year, month and day.
		picker.init(year,month,day,new DatePickerDateChangedListener(EditProfileActivity.this, c, year, month, day));
		final AlertDialog dialog = builder.create();
		dialog.show();
		// Listeners are attached after show; this works because the buttons belong to the inflated
		// view passed to setView.
		ok.setOnClickListener(new DatePickerConfirmClickListener(EditProfileActivity.this, picker, dialog));
		cancel.setOnClickListener(new EditProfileDialogDismissClickListener(EditProfileActivity.this, dialog));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editprofile_activity);
		// bindViews must run before applyTypefaces and before the network check, which uses the
		// connectionChecker created there.
		bindViews();
		applyTypefaces();
		if (connectionChecker.isNetworkAvailable()) {
			new FetchProfileTask(this).execute();
		}
		else{
			LogDispatcher.dispatch(EditProfileActivity.this, getResources().getString(R.string.alertheader_str), getResources().getString(R.string.no_internet_str));
			// finish() does not leave onCreate, so the listeners below are still attached to the
			// closing screen.
			finish();
		}
		// None of showListDialog, showDatePicker, showPictureOptions or validateAndUpdate is
		// called inside this class; they are package-visible, which lets listener objects in this
		// package that receive the activity, like these, reach them.
		dobField.setOnClickListener(new EditProfileUpdateClickListener(this));
		countryField.setOnClickListener(new EditProfileCountryClickListener(this));
		raceField.setOnClickListener(new EditProfileRaceClickListener(this));
		genderField.setOnClickListener(new EditProfileGenderClickListener(this));
		updateButton.setOnClickListener(new EditProfileRefreshClickListener(this));
		cancelButton.setOnClickListener(new EditProfileCancelClickListener(this));
		captureButton.setOnClickListener(new EditProfileSubmitClickListener(this));
	}
}
