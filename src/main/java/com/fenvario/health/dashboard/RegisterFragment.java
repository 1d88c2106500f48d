/*
 * Runs the first registration step. It inflates the form, wraps it in a scroll view, sets fonts
 * and attaches small listener classes that call back into the fragment. Those listeners share its
 * package-private fields, writing picked choices, the birth date and dialog results straight into
 * them. Tapping Next checks the fields in a fixed order, copies them into string fields and opens
 * a terms dialog whose agree button moves on. A photo arrives through onActivityResult, request
 * code 1 for the camera and 2 for the gallery, and is kept as JPEG bytes.
 */
package com.fenvario.health.dashboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvario.health.HomeActivity;
import com.fenvario.health.R;
import com.fenvario.health.custom.ExternalStorageHelper;
import com.fenvario.health.custom.PickedImage;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.risk.DateHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Fields are package-private so the listener classes in this package can read and set them
 * directly. Most stay null until onCreateView has run initViews, so no listener can fire before
 * that.
 */
public class RegisterFragment extends Fragment {

	/** logo image view */
	ImageView photoView;

	/**
	 * text view for registation page heading and step-1 description
	 */
	TextView registrationTitle, stepOneTitle;

	/** edit text boxes for the views */
	EditText fullNameField, genderField, raceField, countryField,
	         zipField, dobField, phoneField, emailField, passwordField,
	         confirmPasswordField;

	/** buttons for the fragment */
	Button capturePictureButton, nextButton;

	ExternalStorageHelper customHelper;

	/** typefaces for textviews and edittextviews */
	Typeface robotoRegular, robotoLightItalic, robotoThin;

	/**
	 * prefsFileName is read from a string resource in initViews. registrationToken is filled by
	 * the GCM registration there and stays null if that registration throws.
	 */
	String prefsFileName, registrationToken;

	/** inputs from the user */
	String fullName, gender, race, country, zip, dobRaw, dobFormatted,
	       phone, email, password, confirmPassword;

	SessionManager sessionManager;

	/** gcm client */
	com.google.android.gms.gcm.GoogleCloudMessaging gcmClient;

	/**
	 * A successful camera or gallery result replaces photoStream, photoBitmap and photoBytes
	 * together.
	 */
	ByteArrayOutputStream photoStream;

	Bitmap photoBitmap;
	FamilyHistoryDao familyHistoryDao;
	MedicalInfoDatabase medicalInfoDatabase;
	/**
	 * Used by DobOkListener to pad the month and day and to build the display date.
	 */
	DateHelper dateHelper;
	byte[] photoBytes;
	/** Base64 of the photo, sent as the registration picture */
	String pendingValue;
	/**
	 * Held as the resource string and parsed with Integer.parseInt on each validation.
	 */
	String minPasswordLength;
	ViewGroup rootView;
	String lastError;
	String region;
	/**
	 * Set to 0 in initViews.
	 */
	int photoSource;

	/**
	 * displays the alert option dialog box for user confirmation to quit the
	 * fragment
	 */
	final void showQuitDialog() {

		// Builds a new dialog on each call, with no title bar and a transparent window background
		// so only the custom layout shows.
		final Dialog confirmQuitDialog = new Dialog(getActivity());
		confirmQuitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmQuitDialog.getWindow().setBackgroundDrawable(
		    new ColorDrawable(android.graphics.Color.TRANSPARENT));

		confirmQuitDialog.setContentView(R.layout.option_alertdialog);
		final TextView headerTextView = (TextView)confirmQuitDialog.findViewById(R.id.tview_header);
		final TextView descriptionTextView = (TextView)confirmQuitDialog.findViewById(R.id.tview_description);
		final Button yesQuitButton = (Button)confirmQuitDialog.findViewById(R.id.btn_yes);
		final Button noQuitButton = (Button)confirmQuitDialog.findViewById(R.id.btn_no);

		headerTextView.setText(this.getString(R.string.alertheader_str));
		confirmQuitDialog.setCancelable(true);
		descriptionTextView.setText(R.string.quite_register);
		// The typefaces and click listeners below are applied after show(); they act on views
		// already inside the dialog's content, so they still take effect.
		confirmQuitDialog.show();

		// The typeface comes from a static field of HomeActivity rather than from this fragment's
		// initTypefaces.
		headerTextView.setTypeface(HomeActivity.lightItalicTypeface);
		descriptionTextView.setTypeface(HomeActivity.lightItalicTypeface);
		yesQuitButton.setTypeface(HomeActivity.lightItalicTypeface);
		noQuitButton.setTypeface(HomeActivity.lightItalicTypeface);

		// Both listeners receive the same dialog instance so either button can dismiss it.
		yesQuitButton.setOnClickListener(new QuitYesListener(this,
		                                                     confirmQuitDialog));
		noQuitButton.setOnClickListener(new QuitNoListener(this,
		                                                   confirmQuitDialog));
	}

	/**
	 * bind the listeners for the buttons and form fields
	 */
	private void bindListeners() {

		// Runs last in onCreateView because every view used here is looked up in initViews. Each
		// listener keeps this fragment and calls back into it.
		photoView.setOnClickListener(new LogoClickListener(this));

		dobField.setOnClickListener(new DobClickListener(this));

		countryField.setOnClickListener(new CountryClickListener(this));

		raceField.setOnClickListener(new RaceClickListener(this));

		genderField.setOnClickListener(new GenderClickListener(this));

		capturePictureButton
		.setOnClickListener(new PictureClickListener(this));

		nextButton.setOnClickListener(new RegisterNextClickListener(this));
	}

	/**
	 * process the terms and condition displayed to user on the form
	 */
	private void showTermsDialog() {

		// Reuses the referral-letter dialog layout for the terms, replacing its title, body and
		// button labels.
		final Dialog referralLetterDialog = new Dialog(getActivity());
		referralLetterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		referralLetterDialog.getWindow().setBackgroundDrawable(
		    new ColorDrawable(android.graphics.Color.TRANSPARENT));

		referralLetterDialog.setContentView(R.layout.referralletter_dialog);
		final TextView titleTextView = (TextView)referralLetterDialog
		                               .findViewById(R.id.tview_referralletter);
		final TextView descriptionTextView = (TextView)referralLetterDialog
		                                     .findViewById(R.id.referralletter_tview);
		final TextView okButton = (TextView)referralLetterDialog
		.findViewById(R.id.btn_okattach);
		final TextView cancelButton = (TextView)referralLetterDialog
		.findViewById(R.id.btn_cancel);

		titleTextView.setText("Terms and Condition");
		descriptionTextView.setText(getString(R.string.terms_and_conditions));
		okButton.setText("I agree");
		cancelButton.setText(getString(R.string.textno));
		referralLetterDialog.setCancelable(true);
		referralLetterDialog.show();

		// Agreeing goes to TermsAgreeListener, which dismisses the dialog and starts the next
		// task; cancelling only dismisses.
		okButton.setOnClickListener(new TermsAgreeListener(this,
		                                                   referralLetterDialog));

		cancelButton.setOnClickListener(new TermsCancelListener(this,
		                                                        referralLetterDialog));
	}

	/** displays the gallery and camera options for camera button */
	public void showPictureOptions() {
		final Dialog pictureOptionsDialog = new Dialog(getActivity());
		pictureOptionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pictureOptionsDialog.getWindow().setBackgroundDrawable(
		    new ColorDrawable(android.graphics.Color.TRANSPARENT));
		pictureOptionsDialog.setContentView(R.layout.pictureoption_dialog);
		final TextView headerText = (TextView)pictureOptionsDialog
		                            .findViewById(R.id.tview_header);

		final Button fromCamera = (Button)pictureOptionsDialog
		                          .findViewById(R.id.btn_takefromcamera);
		final Button fromGallery = (Button)pictureOptionsDialog
		                           .findViewById(R.id.btn_selectfromgallary);

		pictureOptionsDialog.setCancelable(true);
		pictureOptionsDialog.show();

		// robotoLightItalic is loaded in initTypefaces, so this dialog relies on onCreateView
		// having run.
		headerText.setTypeface(robotoLightItalic);
		fromCamera.setTypeface(robotoLightItalic);
		fromGallery.setTypeface(robotoLightItalic);

		// Both option listeners get this dialog so they can close it after starting their
		// activity.
		fromCamera.setOnClickListener(new CameraOptionListener(this,
		                                                       pictureOptionsDialog));

		fromGallery.setOnClickListener(new GalleryOptionListener(this,
		                                                         pictureOptionsDialog));
	}

	/** called when the camera option is chosen. result captured in activityresult */
	public void openCamera() {
		final Intent cameraIntent = new Intent(
		    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// Request code 1 routes the result to the camera branch of onActivityResult.
		startActivityForResult(cameraIntent, 1);
	}

	/**
	 * Select image from gallery called when the gallery option is chosen.
	 * result captured in activityresult
	 */
	public void openGallery() {
		final Intent intent = new Intent();

		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* Open the Crop Image */
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		intent.putExtra("outputX", 55);
		intent.putExtra("outputY", 75);
		intent.putExtra("return-data", true);

		// Wrapped in a chooser so the user picks the app; request code 2 routes the result to the
		// gallery branch of onActivityResult.
		startActivityForResult(Intent.createChooser(intent, "Complete action using"), 2);
	}

	/** initializing the form elements and corresponding string values */
	private void initViews() {

		// The helpers are built from the host activity, so this must run while the fragment is
		// attached, as it is inside onCreateView.
		dateHelper = new DateHelper(getActivity());
		customHelper = new ExternalStorageHelper();
		sessionManager = new SessionManager(getActivity());
		familyHistoryDao = new FamilyHistoryDao(getActivity());
		medicalInfoDatabase = new MedicalInfoDatabase(getActivity());
		prefsFileName = getResources().getString(
		                    R.string.preferegister_file);

		photoSource = 0;

		// All views are looked up in rootView, which onCreateView inflates just before calling
		// this method.
		photoView = (ImageView)rootView.findViewById(R.id.imgview_headerlogo);

		registrationTitle = (TextView)rootView.findViewById(R.id.tview_registration);
		stepOneTitle = (TextView)rootView.findViewById(R.id.tview_step1);

		genderField = (EditText)rootView.findViewById(R.id.spin_gender);
		raceField = (EditText)rootView.findViewById(R.id.spin_race);
		countryField = (EditText)rootView.findViewById(R.id.spin_country);
		zipField = (EditText)rootView.findViewById(R.id.edtxt_zip);
		fullNameField = (EditText)rootView.findViewById(R.id.edtxt_fullname);
		dobField = (EditText)rootView.findViewById(R.id.edtxt_dob);
		phoneField = (EditText)rootView.findViewById(R.id.edtxt_phone);
		emailField = (EditText)rootView.findViewById(R.id.edtxt_email);
		passwordField = (EditText)rootView.findViewById(R.id.edtxt_password);
		confirmPasswordField = (EditText)rootView.findViewById(R.id.edtxt_confirmpassword);

		capturePictureButton = (Button)rootView.findViewById(R.id.btn_capture_picture);
		nextButton = (Button)rootView.findViewById(R.id.btn_regfirstnext);

		minPasswordLength = getResources().getString(R.string.validpasswordlength_str);

		// Registers only while no client exists, so a reused fragment instance keeps its earlier
		// token. On IOException the error is dispatched and registrationToken stays null.
		if (gcmClient == null) {
			final String projectNumber = getString(R.string.senderId);
			gcmClient = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(getActivity());

			try {
				registrationToken = gcmClient.register(projectNumber);

			} catch (final IOException e) {
				LogDispatcher.dispatchException(e);
			}
		}

	}

	/** initializing the custom typefaces */
	private void initTypefaces() {

		// Font asset paths come from string resources; fonts are loaded here before being applied
		// to the views found in initViews.
		robotoLightItalic = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.font_RobotoLightItalic));
		robotoThin = Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.font_RobotoThin));
		robotoRegular = Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.font_RobotoRegular));

		registrationTitle.setTypeface(robotoThin);
		stepOneTitle.setTypeface(robotoThin);

		fullNameField.setTypeface(robotoLightItalic);
		dobField.setTypeface(robotoLightItalic);
		phoneField.setTypeface(robotoLightItalic);
		emailField.setTypeface(robotoLightItalic);
		passwordField.setTypeface(robotoLightItalic);
		confirmPasswordField.setTypeface(robotoLightItalic);
		zipField.setTypeface(robotoLightItalic);
		countryField.setTypeface(robotoLightItalic);
		raceField.setTypeface(robotoLightItalic);
		genderField.setTypeface(robotoLightItalic);

		nextButton.setTypeface(robotoRegular);
	}

	/**
	 * override the oncreate view callback method used to return the view for
	 * the fragment. returns the layout after inflating it.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		final int matchParent = LinearLayout.LayoutParams.MATCH_PARENT;
		// Inflated with attachToRoot false because the view is placed inside a ScrollView below,
		// not into container.
		rootView = (ViewGroup)inflater.inflate(
		                               R.layout.registerfirststep_fragment, container, false);

		// initViews must come before initTypefaces and bindListeners, since both use the views it
		// finds.
		initViews();
		initTypefaces();

		// MATCH_PARENT in both directions lets the form fill the scroll view's width. The
		// ScrollView is what gets returned, so getView() later yields it.
		rootView.setLayoutParams(new LinearLayout.LayoutParams(matchParent,
		                         matchParent));

		final ScrollView scrollView = new ScrollView(this.getActivity());
		scrollView.addView(rootView);
		bindListeners();

		return scrollView;
	}

	/**
	 * hides the keyboard when the register card is visible.
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		final InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// getView() is the ScrollView returned from onCreateView; its window token lets the
		// keyboard be hidden as the form first appears.
		inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	/** dialog for the choice of race, gender and country */
	void showChoiceDialog(final String settingType) {
		final Dialog baseDialog = new Dialog(getActivity());
		baseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		baseDialog.setContentView(R.layout.listview_dialog);

		baseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		final TextView headerTextView = (TextView)baseDialog.findViewById(R.id.tview_header);
		final ListView choiceListView = (ListView)baseDialog.findViewById(R.id.lstview_country);
		// Filled below from the array that matches settingType.
		String[] stringValues = null;

		// The hint string picks both the header and the string-array resource.
		// ChoiceItemClickListener repeats the same comparisons to choose the field, so the two
		// must stay in step.
		if (settingType.equalsIgnoreCase(getString(R.string.race_hint))) {
			headerTextView.setText("Select Race");
			stringValues = getResources().getStringArray(R.array.race_array);
		} else if (settingType.equalsIgnoreCase(getString(R.string.gender_hint))) {
			headerTextView.setText("Select Gender");
			stringValues = getResources().getStringArray(R.array.gender_array);
		} else if (settingType.equalsIgnoreCase(getString(R.string.country_hint))) {
			headerTextView.setText(getResources().getString(R.string.selectcountry_tview));
			stringValues = getResources().getStringArray(R.array.countries_array);
		}

		final ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(getActivity(),
		        R.layout.listview_text, stringValues);

		choiceListView.setAdapter(itemAdapter);
		// The listener gets the setting type and this dialog so it can fill the matching field and
		// then dismiss.
		choiceListView.setOnItemClickListener(new ChoiceItemClickListener(
		                                          this, settingType, baseDialog));
		baseDialog.show();

	}

	/** validating all the fields from the fields */
	final void validateAndSubmit() {

		// Checks run top to bottom and only the first failure is reported. The all-empty case
		// comes first, so a blank form gets one general message. Only the name is trimmed;
		// matches("") is true only for the empty string, so other fields holding just spaces count
		// as filled.
		if (phoneField.getText().toString().matches("")
		    && fullNameField.getText().toString().trim().matches("")
		    && emailField.getText().toString().matches("")
		    && dobField.getText().toString().matches("")
		    && zipField.getText().toString().matches("")
		    && passwordField.getText().toString().matches("")
		    && confirmPasswordField.getText().toString().matches("")
		    && countryField.getText().toString().matches("")
		    && raceField.getText().toString().matches("")
		    && genderField.getText().toString().matches("")) {
			// all fields are empty
			LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.allfieldsempty_str));
		} else if (fullNameField.getText().toString().trim().matches("")) {
			// full name text box is empty
			LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.fullnameempty_str));
		} else if (genderField.getText().toString()
		           .matches("")) {
			// gender is empty
			LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.genderempty_str));
		} else if (raceField.getText().toString().matches("")) {
			// race is empty
			LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.raceempty_str));
		} else if (countryField.getText().toString().matches("")) {
			// country is empty
			LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.countryempty_str));
		} else if (dobField.getText().toString().matches("")) {
			// date of birth text box is empty
			LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.dobempty_str));
		} else if (phoneField.getText().toString().matches("")) {
			LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.phonenoempty_str));
		} else if (emailField.getText().toString().matches("")) {
			LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.emailempty_str));
		} else if ((!emailField.getText().toString().matches(""))
		           && (!isValidEmail(emailField.getText().toString()))) {
			// Reached only with a non-empty email. For example, a@b fails the platform pattern
			// because its domain part has no dot.
			LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.validemail_str));
		} else if (passwordField.getText().toString().matches("")) {
			LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.passwordempty_str));
		} else if (!(passwordField.getText().length() >= Integer
		             .parseInt(minPasswordLength))) {
			// Compares the raw character count with the resource value; for example, if the
			// resource holds 6, a five-character password is rejected.
			LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.weakpassword_str));
		} else if (confirmPasswordField.getText().toString().matches("")) {
			LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.confirmpasswordempty_str));
		} else if (!(confirmPasswordField.getText().toString()
		             .matches(""))) {
			// The confirm field is known to be non-empty here, so this branch is taken whenever
			// earlier checks pass. The two strings must match exactly, case and spaces included.
			password = passwordField.getText().toString();
			confirmPassword = confirmPasswordField.getText().toString();

			if (!password.equals(confirmPassword)) {
				LogDispatcher.dispatch(getActivity(), getResources().getString(R.string.alertheader_str), getResources().getString(R.string.matchpasswords_str));
			} else {
				// Values are copied only after every check passes, so these fields hold the last
				// fully valid form or stay null. The full name is stored untrimmed.
				fullName = fullNameField.getText().toString();
				gender = genderField.getText().toString();
				race = raceField.getText().toString();
				country = countryField.getText().toString();
				zip = zipField.getText().toString();
				phone = phoneField.getText().toString();
				email = emailField.getText().toString();
				password = passwordField.getText().toString();
				confirmPassword = confirmPasswordField.getText().toString();
				// The form moves on only through the terms dialog's agree button.
				showTermsDialog();
			}
		}
	}

	/** checks if the given character is valid email or not */
	public static final boolean isValidEmail(final CharSequence target) {
		// TextUtils.isEmpty treats null as empty, so null and empty input both return false before
		// the pattern runs.
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target)
			       .matches();
		}
	}

	/** dispalying the date of birth picker in the dialog */
	@SuppressLint("InflateParams")
	final void showDobPicker() {

		final LayoutInflater dobPicker = LayoutInflater.from(getActivity());
		// Inflated with a null parent because the view is handed to the AlertDialog builder as its
		// content.
		final View pickerView = dobPicker.inflate(R.layout.custom_datepicker, null);
		final AlertDialog.Builder dobAlertDialog = new AlertDialog.Builder(getActivity());

		dobAlertDialog.setView(pickerView);

		final TextView headerText = (TextView)pickerView.findViewById(R.id.tview_dialogdobcaption);
		final DatePicker dobPickerView = (DatePicker)pickerView.findViewById(R.id.dtpdob);
		final Button cancelButton = (Button)pickerView.findViewById(R.id.btn_cancel);
		final Button okButton = (Button)pickerView.findViewById(R.id.btn_ok);

		headerText.setText(getResources().getString(R.string.dob_edtxt));
		headerText.setTypeface(robotoLightItalic);

		// Captures the moment the picker opens; DateChangedListener compares each change against
		// this same instance.
		final Calendar calendarValue = Calendar.getInstance();

		// Starts ten years back on today's month and day; for example, opened on 5 March 2024 the
		// picker shows 5 March 2014.
		final int yearOfBirth = calendarValue.get(Calendar.YEAR) - 10;
		final int monthOfBirth = calendarValue.get(Calendar.MONTH);
		final int dayOfBirth = calendarValue.get(Calendar.DAY_OF_MONTH);

		// Blocking descendant focus keeps the picker's inner text fields from taking focus and
		// raising the keyboard.
		dobPickerView.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

		dobPickerView.init(yearOfBirth, monthOfBirth, dayOfBirth,
		                   new DateChangedListener(this, calendarValue, yearOfBirth,
		                                           monthOfBirth, dayOfBirth));

		final AlertDialog dobDialog = dobAlertDialog.create();
		dobDialog.show();

		// These buttons live in the custom layout, not the builder, so they are wired here after
		// the dialog exists.
		okButton.setOnClickListener(new DobOkListener(this, dobPickerView, dobDialog));

		cancelButton.setOnClickListener(new DobCancelListener(this, dobDialog));
	}

	/**
	 * recovering the OnActivityResult data
	 *
	 * @param requestCode
	 *            : request code of the started activity
	 * @param resultCode
	 *            : OK or result code
	 * @param imageReturnedIntent
	 *            : intent returned from the activity
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent imageReturnedIntent) {

		// Both paths read the bitmap from the "data" extra (the gallery path falls back to the
		// returned content address) and re-encode it as JPEG into photoBytes. A cancelled
		// result keeps the previous photo. Other request codes are ignored.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				final Bundle capturedPicture = imageReturnedIntent.getExtras();

				if (capturedPicture != null) {
					// For ACTION_IMAGE_CAPTURE without an output location, the camera returns a
					// small bitmap under this extra.
					photoBitmap = (Bitmap)capturedPicture.getParcelable("data");
					photoStream = new ByteArrayOutputStream();

					// Quality 100 is the highest JPEG setting. A new stream is made each time so
					// bytes from an earlier photo never carry over.
					photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, photoStream);
					photoBytes = photoStream.toByteArray();
				}
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				// A null bitmap skips the encoding, leaving any earlier photoBytes in place.
				photoBitmap = PickedImage.fromGallery(getActivity().getContentResolver(), imageReturnedIntent);
				if (photoBitmap != null) {
					photoStream = new ByteArrayOutputStream();
					photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, photoStream);
					photoBytes = photoStream.toByteArray();
				}
			}
			break;
		}
	}

}
