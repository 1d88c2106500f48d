/*
 * Runs the login screen and decides where an already set-up user goes. onCreate calls initialize,
 * setTypefaces and bindListeners in that order, because each later step uses the views or fonts
 * the earlier one set. When the preference file exists, it reads the stored session and opens
 * email verification, the unlock screen or home, then finishes. Otherwise it starts a version
 * check and, on first creation, the tutorial. The two update dialogs reuse the fonts cached by
 * setTypefaces, and pmLoginVisible links the layout switching to back-button handling.
 */
package com.fenvario.health;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.ConfigHelper;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.database.HealthResultsStore;
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.database.MedicalInfoDatabase;
import com.fenvario.health.database.MedicationStore;
import com.fenvario.health.database.ObesityDb;
import com.fenvario.health.database.SchedulerStore;
import com.fenvario.health.database.SymptomStore;
import com.fenvario.health.database.VitalSignsDatabase;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.tutorial.TutLoginActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends Activity {

	/**
	 * Kept from initialize, but onStart and onStop each fetch the tracker again through
	 * EasyTracker.getInstance rather than reading this field.
	 */
	private EasyTracker gcm = null;
	String registrationId;
	
	NetworkChecker connectionChecker;
	FamilyHistoryDao startupTask;

	SessionManager session;
	MedicalInfoDatabase syncTask;
	VitalSignsDatabase pushRegistrar;
	ObesityDb loginTask;
	SymptomStore photoLoader;
	LaboratoryDatabase dataLoader;
	HealthResultsStore registerHelper;
	ConfigHelper configHelper;
	SchedulerStore updateChecker;
	MedicationStore logoutHelper;

	GoogleCloudMessaging gcmInstance;

	Button registerButton, loginButton, forgotPasswordButton, loginPmButton;
	ImageView backImage;
	LinearLayout loginFieldsLayout;
	RelativeLayout loginPmLayout;
	EditText emailField, passwordField;
	TextView orLabel;
	Typeface lightItalicFont,regularFont, thinFont;

	String cachedUsername, cachedPassword, preferenceFileName, senderId;
	/**
	 * When true, the back button swaps layouts instead of leaving; onBackPressed is the only place
	 * in this class that clears it.
	 */
	boolean pmLoginVisible;

	/**
	 * Compared with "0" in onCreate; it stays null unless loadSessionDetails reads it
	 * successfully.
	 */
	String sessionFlag;

	/**
	 * Must run after setContentView, because every findViewById here needs the inflated login
	 * layout.
	 */
	private void initialize() {
		connectionChecker = new NetworkChecker(LoginActivity.this);
		senderId = getString(R.string.senderId);
		preferenceFileName = getResources().getString(R.string.preferegister_file);
		session = new SessionManager(this);
		gcm = EasyTracker.getInstance(LoginActivity.this);
		startupTask = new FamilyHistoryDao(this);
		syncTask = new MedicalInfoDatabase(this);
		pushRegistrar = new VitalSignsDatabase(this);
		loginTask = new ObesityDb(this);
		photoLoader = new SymptomStore(this);
		dataLoader = new LaboratoryDatabase(this);
		registerHelper = new HealthResultsStore(this);
		configHelper = new ConfigHelper(this);
		updateChecker = new SchedulerStore(this);
		logoutHelper = new MedicationStore(this);

		startupTask.open();
		startupTask.close();

		registerButton = (Button) findViewById(R.id.btn_register);
		loginButton = (Button) findViewById(R.id.btn_login);
		forgotPasswordButton = (Button) findViewById(R.id.btn_forgotpassword);
		loginPmButton = (Button) findViewById(R.id.btn_loginpm);
		backImage = (ImageView) findViewById(R.id.imgview_back);
		loginFieldsLayout = (LinearLayout) findViewById(R.id.llayout_loginfields);
		loginPmLayout = (RelativeLayout) findViewById(R.id.rlayout_loginpm);
		orLabel = (TextView) findViewById(R.id.tview_or);
		emailField = (EditText) findViewById(R.id.edtxt_useremail);
		passwordField = (EditText) findViewById(R.id.edtxt_password);

		// Registration happens only while gcmInstance is null; if register throws IOException,
		// registrationId stays null and the error is only logged.
		if (gcmInstance == null) {
			final String SENDER_ID = getString(R.string.senderId);
			gcmInstance = GoogleCloudMessaging.getInstance(this);
			try {
				registrationId = gcmInstance.register(SENDER_ID);
			} catch (IOException e) {
				LogDispatcher.dispatchException(e);
			}
		}
	}

	/**
	 * The dialog cannot be cancelled and has only the update button, so the user cannot dismiss
	 * it. Its fonts come from setTypefaces, which must already have run.
	 */
	final void showForceUpdateDialog(String message) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.app_forceupdate_dialog);

		TextView tvHeader = (TextView) dialog.findViewById(R.id.tview_header);
		TextView tvDescription = (TextView) dialog.findViewById(R.id.tview_description);
		Button btnUpdateNow = (Button) dialog.findViewById(R.id.btn_updatenow);
		dialog.setCancelable(false);
		tvDescription.setText(message);
		// A failure to show is logged and the method carries on, so fonts and the click listener
		// are still set up.
		try {
			dialog.show();
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
		tvHeader.setTypeface(lightItalicFont);
		tvDescription.setTypeface(lightItalicFont);
		btnUpdateNow.setTypeface(regularFont);
		btnUpdateNow.setOnClickListener(new MarketRedirectClickListener(this, dialog));
	}

	/**
	 * The three fonts are stored in fields because both update dialogs reuse them later. This must
	 * run after initialize has bound the views.
	 */
	private void setTypefaces() {
		lightItalicFont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_RobotoLightItalic));
		thinFont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_RobotoThin));
		regularFont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_RobotoRegular));

		orLabel.setTypeface(lightItalicFont);
		emailField.setTypeface(lightItalicFont);
		passwordField.setTypeface(lightItalicFont);
		loginButton.setTypeface(regularFont);
		forgotPasswordButton.setTypeface(regularFont);
		registerButton.setTypeface(regularFont);
		loginPmButton.setTypeface(regularFont);
	}

	/**
	 * Same layout rules as the forced dialog, plus a Later button with its own close listener, so
	 * the user can postpone the update.
	 */
	final void showUpdateDialog(String message) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.app_update_dialog);

		TextView tvHeader = (TextView) dialog.findViewById(R.id.tview_header);
		TextView tvDescription = (TextView) dialog.findViewById(R.id.tview_description);
		Button btnUpdateNow = (Button) dialog.findViewById(R.id.btn_updatenow);
		Button btnLater = (Button) dialog.findViewById(R.id.btn_later);
		dialog.setCancelable(false);
		tvDescription.setText(message);
		try {
			dialog.show();
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
		tvHeader.setTypeface(lightItalicFont);
		tvDescription.setTypeface(lightItalicFont);
		btnUpdateNow.setTypeface(regularFont);
		btnLater.setTypeface(regularFont);
		btnUpdateNow.setOnClickListener(new OpenAppStoreClickListener(this, dialog));
		btnLater.setOnClickListener(new CloseDialogClickListener(this, dialog));
	}

	/**
	 * requireLogin runs before the details are read. Any exception is logged and leaves
	 * sessionFlag unchanged, which is null on a fresh instance.
	 */
	private void loadSessionDetails() {
		try {
			session.requireLogin();
			HashMap<String, String> details = session.getSessionDetails();
			sessionFlag = details.get(SessionManager.patientVerifyKey);
		}
		catch (Exception f) {
			LogDispatcher.dispatchException(f);
		}
	}

	private void bindListeners() {
		loginPmButton.setOnClickListener(new SwitchToPinClickListener(this));
		backImage.setOnClickListener(new SwitchToPasswordClickListener(this));
		forgotPasswordButton.setOnClickListener(new ForgotPasswordClickListener(this));
		registerButton.setOnClickListener(new RegisterClickListener(this));
		emailField.setOnFocusChangeListener(new UsernameFocusListener(this));
		passwordField.setOnFocusChangeListener(new PasswordFocusListener(this));
		passwordField.setOnEditorActionListener(new LoginImeActionListener(this));
		loginButton.setOnClickListener(new LoginClickListener(this));
	}

	// Hides the keyboard when a touch ends outside the focused text field
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {

		// Focus is captured before super handles the touch, since handling it can move focus. The
		// check then needs the earlier focus to be an EditText and some view to still hold focus.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(e);

		if (v instanceof EditText && getCurrentFocus() != null) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Turns raw screen coordinates into the view's parent coordinates. For example, a view
			// with left 20 drawn at screen x 100, touched at rawX 50, gives x = 50 + 20 - 100 =
			// -30, which is below 20, so the touch counts as outside.
			float x = e.getRawX() + w.getLeft() - scrcoords[0];
			float y = e.getRawY() + w.getTop() - scrcoords[1];

			// Only ACTION_UP is tested, so down and move events never close the keyboard.
			if (e.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
					.getBottom()))
				((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow()
						.getCurrentFocus().getWindowToken(), 0);
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		// While the flag is set, back hides the login fields, shows the PIN-login layout, clears
		// the flag and consumes the press. The next back press then leaves normally.
		if (pmLoginVisible) {
			pmLoginVisible = false;
			loginFieldsLayout.setVisibility(View.GONE);
			loginPmLayout.setVisibility(View.VISIBLE);
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);

		initialize();
		setTypefaces();
		bindListeners();
		// Whether this file exists at the fixed path decides if the user is sent on to another
		// screen or stays on the login form.
		File sharedPreferenceFile = new File(getResources().getString(R.string.str_SharedPreferencePath));
		if (sharedPreferenceFile.exists()) {
			loadSessionDetails();
			// A flag of "0" means email verification is pending. A null flag fails
			// equalsIgnoreCase and takes the else branch.
			if ("0".equalsIgnoreCase(sessionFlag)) {
				Intent emailVerify = new Intent(this, EmailVerifyActivity.class);
				startActivity(emailVerify);
			}else {
				File securityFile = new File(getResources().getString(R.string.str_SPSecurityPath));
				// When the security file also exists, the unlock screen comes before home.
				if(securityFile.exists()){
					Intent securityCheck = new Intent(this, UnlockFenvaRioActivity.class);
					startActivity(securityCheck);
				}else{
					Intent home = new Intent(this, HomeActivity.class);
					startActivity(home);
				}
			}
			// Finishing takes the login screen off the back stack, so back from the next screen
			// does not return here.
			finish();
		}
		else{
			// Runs on every creation that takes this branch, including recreation, whereas the
			// tutorial is limited by the saved-state check below.
			new VersionCheckTask(this).execute();
			// Launch the tutorial over the login form, only on first creation
			if (savedInstanceState == null) {
				startActivity(new Intent(this, TutLoginActivity.class));
			}
		}

		// Select the active log targets
		boolean logToFile = getResources().getBoolean(R.bool.logtofile);
		boolean logToScreen = getResources().getBoolean(R.bool.logtoscreen);
		boolean logToServer = getResources().getBoolean(R.bool.logtoserver);
		// Each enabled flag adds its code in a fixed order. For example, file and server enabled
		// give [1000, 1002], and all three disabled pass an empty list. This runs even after
		// finish(), because finish does not end onCreate early.
		ArrayList<Integer> loggers = new ArrayList<Integer>();
		if (logToFile) {
			loggers.add(1000);
		}
		if (logToScreen) {
			loggers.add(1001);
		}
		if (logToServer) {
			loggers.add(1002);
		}
		LogDispatcher.setListeners(loggers);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the stop calls in onStop so analytics and app events see each visible period
		// of the screen.
		EasyTracker.getInstance(this).activityStart(this);
		AppEventsLogger.activateApp(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		AppEventsLogger.deactivateApp(this);
	}
}
