package com.fenvario.health;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.fenvario.health.adapters.HomeListAdapter;
import com.fenvario.health.adapters.IconSpinnerAdapter;
import com.fenvario.health.custom.AppRater;
import com.fenvario.health.custom.MLRoundedImageView;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.sync.FamilyHistoryTask;
import com.fenvario.health.sync.FetchSymptomsTask;
import com.fenvario.health.sync.FetchVitalResultsTask;
import com.fenvario.health.sync.FetchVitalSignsTask;
import com.fenvario.health.sync.HealthResultSyncTask;
import com.fenvario.health.sync.InsulinFetchTask;
import com.fenvario.health.sync.LaboratorySyncTask;
import com.fenvario.health.sync.MedicalInfoSyncTask;
import com.fenvario.health.sync.MedicationSyncTask;
import com.fenvario.health.sync.ReminderSyncTask;
import com.fenvario.health.tutorial.TutHomeActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Home screen. It builds the option grid, shows the patient's name and photo from the session, and
 * starts the first data sync on a fresh launch.
 */
public class HomeActivity extends Activity {
	// Shared Preferences
	SessionManager sessionManager;
	// Local Database
	FamilyHistoryDao healthDatabase;
	NetworkChecker networkHelper;
	// TextViews
	TextView homeTitleView, patientNameView, queryChatView,
			patientChatView;
	//ImageViews
	ImageView headerLogoView, refreshView;
	MLRoundedImageView patientPhoto;
	// Home screen Grid
	GridView homeGrid;
	// String 
	public static String homeOptionsKey;
	String userId, patientName, profilePicBase64, registeredDate;
	// Profile photo bytes
	byte[] profilePicBytes;
	// Fonts
	public static Typeface lightItalicTypeface, thinTypeface, regularTypeface;
	// Profile options
	String[] homeOptions, profileOptions;
	// Profile options images
	TypedArray profileImages;
	// Adapters
	HomeListAdapter homeAdapter;
	IconSpinnerAdapter profileAdapter;

	/**
	 * Must run after setContentView, because every findViewById here returns null before the
	 * layout is set. It also sets the static homeOptionsKey that the grid's row maps are keyed by.
	 */
	private void initViews(){
		sessionManager = new SessionManager(getApplicationContext());
		healthDatabase = new FamilyHistoryDao(this);
		networkHelper = new NetworkChecker(this);
		// TextViews
		homeTitleView = (TextView) findViewById(R.id.tview_home);
		// ImageViews
		headerLogoView = (ImageView) findViewById(R.id.imgview_headerlogo);
		refreshView = (ImageView) findViewById(R.id.imgview_refresh);
		// Set key
		homeOptionsKey = getResources().getString(R.string.homeoptions);
		// MLRoundedImageView
		patientPhoto = (MLRoundedImageView) findViewById(R.id.imgview_patientpic);
		// TextViews
		patientNameView = (TextView) findViewById(R.id.tview_patientname);
		patientChatView = (TextView) findViewById(R.id.tview_pchat);
		queryChatView = (TextView) findViewById(R.id.tview_quschat);
		// Grids
		homeGrid = (GridView) findViewById(R.id.lstview_homelist);
		// Home options
		homeOptions = getResources().getStringArray(R.array.home_array);
		// Home screen list data
		ArrayList<HashMap<String, String>> homeData = new ArrayList<>();
		// Builds one single-entry map per option, keyed by homeOptionsKey, in the same order as
		// R.array.home_array.
		for (int i = 0; i < homeOptions.length; i++) {
			HashMap<String, String> param = new HashMap<>();
			// Set key and values
			param.put(homeOptionsKey, homeOptions[i]);
			// Attach data into the HashMap
			homeData.add(param);
		}
		homeAdapter = new HomeListAdapter(HomeActivity.this, homeData);
		homeGrid.setAdapter(homeAdapter);
		// Profile Panel menu
		profileOptions = getResources().getStringArray(R.array.patientprofile_array);
		// Profile options images
		profileImages = getResources().obtainTypedArray(R.array.patientprofileimages_array);
	}
	/**
	 * Must run after initViews, since it sets typefaces on views bound there. The static typefaces
	 * are also used later by showUpdateDialog and showForceUpdateDialog.
	 */
	private void loadFonts(){
		// Typefaces
		lightItalicTypeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_RobotoLightItalic));
		thinTypeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_RobotoThin));
		regularTypeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_RobotoRegular));
		// Font configuration
		homeTitleView.setTypeface(thinTypeface);
		patientNameView.setTypeface(thinTypeface);
	}
	private void loadSession(){
		try{
			// Check login
			sessionManager.requireLogin();
			// Get all information from session 
			HashMap<String, String> user = sessionManager.getSessionDetails();
			// Get patient Id from session
			userId = user.get(SessionManager.patientIdKey);
			// Patient name
			patientName = user.get(SessionManager.patientNameKey);
			// Patient photo
			profilePicBase64 = user.get(SessionManager.patientPicKey);
			// Registration date, the start of the trial pack
			registeredDate = user.get(SessionManager.patientRegDateKey);
		}catch(Exception e){
			// Errors are only logged, so userId, patientName and profilePicBase64 can stay null.
			// Code that uses them either tolerates that or sits inside its own try.
			LogDispatcher.dispatchException(e);
		}
	}
	/**
	 * Must run after initViews, or these views are still null.
	 */
	private void setListeners(){
		headerLogoView.setOnClickListener(new HomeQuitClick(this));
		refreshView.setOnClickListener(new HomeRefreshClick(this));
		queryChatView.setOnClickListener(new HomeMyQuestionsClick(this));
		patientPhoto.setOnClickListener(new HomeMenuClick(this));
		patientChatView.setOnClickListener(new HomeSentBoxClick(this));
		patientNameView.setOnClickListener(new HomeButtonClickListener(this));
		homeGrid.setOnItemClickListener(new HomeMenuItemClickListener(this));
	}
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_activity);
		// Bundle not null
		if (savedInstanceState != null) {
			// Initialize widgets
			initViews();
			// Load Roboto fonts
			loadFonts();
			// Get information form session
			loadSession();
			// Register event listeners
			setListeners();
			// Set patient name
			patientNameView.setText(patientName);
			// Set profile photo
			try {
				// If decoding throws, profilePicBytes keeps its previous value, which is null on a
				// new instance, and the bundled default picture is shown.
				profilePicBytes = Base64.decode(profilePicBase64, 0);
			} catch (Exception e) {
				LogDispatcher.dispatchException(e);
			}
			if (profilePicBytes == null) {
				// set bitmap to ImageView which is in header
				Bitmap photo = BitmapFactory.decodeResource(getResources(),
						R.drawable.profilepic);
				patientPhoto.setImageBitmap(photo);
			} else {
				// set bitmap to ImageView which is in header
				Bitmap photo = BitmapFactory
						.decodeStream(new ByteArrayInputStream(profilePicBytes));
				patientPhoto.setImageBitmap(photo);
			}
		} else {
			// Initialize widgets
			initViews();
			// Load Roboto fonts
			loadFonts();
			// Get information form session
			loadSession();						
			// Register event listeners
			setListeners();
			// Set patient name
			patientNameView.setText(patientName);
			// Set profile photo
			try {
				profilePicBytes = Base64.decode(profilePicBase64, 0);
			} catch (Exception e) {
				LogDispatcher.dispatchException(e);
			}
			if (profilePicBytes == null) {
				// set bitmap to ImageView which is in header
				Bitmap photo = BitmapFactory.decodeResource(getResources(),
						R.drawable.profilepic);
				patientPhoto.setImageBitmap(photo);
			} else {
				// set bitmap to ImageView which is in header
				Bitmap photo = BitmapFactory
						.decodeStream(new ByteArrayInputStream(profilePicBytes));
				patientPhoto.setImageBitmap(photo);
			}
			// Initial data sync when nothing is stored locally yet
			if(networkHelper.isNetworkAvailable()){
				try{
					healthDatabase.open();
					// A null or non-numeric userId makes parseInt throw. The catch below then logs
					// it and no sync task is started.
					int count;
					try {
						count = healthDatabase.countByPatient(Integer.parseInt(userId));
					} finally {
						healthDatabase.close();
					}
					if(count==0){
						new FamilyHistoryTask(HomeActivity.this).execute();
						new MedicalInfoSyncTask(HomeActivity.this).execute();
						new FetchVitalSignsTask(HomeActivity.this).execute();
						new FetchVitalResultsTask(HomeActivity.this).execute();
						new FetchSymptomsTask(HomeActivity.this).execute();
						new LaboratorySyncTask(HomeActivity.this).execute();
						// Sync health results
						new HealthResultSyncTask(HomeActivity.this).execute();
						// Fetch insulin medication
						new InsulinFetchTask(HomeActivity.this).execute();
						// Sync reminders
						new ReminderSyncTask(HomeActivity.this).execute();
						// Sync medications
						new MedicationSyncTask(HomeActivity.this).execute();
					}
				}catch(Exception e){
					LogDispatcher.dispatchException(e);
				}
			}
			try {
				// Counted only on a fresh launch, so recreations are not counted as launches. A
				// failure here is logged and does not stop startup.
				AppRater.countLaunch(HomeActivity.this);
			} catch (Exception e) {
				LogDispatcher.dispatchException(e);
			}
			
		}
		// Launch the tutorial only on first creation, not on recreation from a saved state.
		if (savedInstanceState == null) {
			startActivity(new Intent(this, TutHomeActivity.class));
		}
		// Runs on every creation, including recreation from a saved state.
		new AppVersionCheckTask(this).execute();		
		// The trial check runs on every creation too, so a recreation cannot drop its prompt.
		checkTrialValidity(savedInstanceState == null);
	}

	/**
	 * The trial pack runs 90 days from the registration date. Once it has ended, or when the date
	 * cannot be read, the App Validity prompt closes home; while it runs, a fresh launch shows the
	 * days left.
	 */
	private void checkTrialValidity(boolean freshLaunch) {
		Calendar validUntil;
		try {
			validUntil = AppValidityActivity.trialEnd(this, registeredDate);
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
			validUntil = Calendar.getInstance();
			validUntil.setTimeInMillis(0);
		}
		if (!validUntil.after(Calendar.getInstance())) {
			showOptionDialog("App Validity", "Your trial pack has expired! renew your account by tapping on ok button.");
		} else if (freshLaunch) {
			startActivity(new Intent(HomeActivity.this, AppValidityActivity.class));
		}
	}

	// Load menus in profile
	final void showProfileMenu() {
		profileAdapter = new IconSpinnerAdapter(HomeActivity.this,
				profileOptions, profileImages);
		AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
		builder.setAdapter(profileAdapter, new HomeMenuDialogListener(HomeActivity.this));
		final AlertDialog alert = builder.create();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthInPixels = metrics.widthPixels;
		int heightInPixels = metrics.heightPixels;
		int width;
		int height;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Dividing first truncates the size. For example, a landscape 1920x1080 screen gives
			// 1920/10*5 = 960 wide and 1080/15*14 = 1008 high.
			width = widthInPixels / 10 * 5;
			height = heightInPixels / 15 * 14;

		} else {
			// Portrait 1080x1920 gives 1080/10*8 = 864 wide and 1920/10*5 = 960 high.
			width = widthInPixels / 10 * 8;
			height = heightInPixels / 10 * 5;
		}
		// Set attributes for the ListiView with respect to display size
		LayoutParams params = alert.getWindow().getAttributes();
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		// Window features must be requested before show() installs the dialog's content.
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);									
		alert.show();
		// The size is set after show(), so the dialog's own layout setup during show does not
		// replace it.
		alert.getWindow().setLayout(width, height);		
	}
	// Show option dialog
	final void showOptionDialog(String dialogTitle, String dialogDescription) {
		final Dialog optionDialog = new Dialog(HomeActivity.this);
		optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		optionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		optionDialog.setContentView(R.layout.option_alertdialog);
		// Dialog views
		TextView header = (TextView) optionDialog.findViewById(R.id.tview_header);
		TextView description = (TextView) optionDialog.findViewById(R.id.tview_description);
		Button okButton = (Button) optionDialog.findViewById(R.id.btn_yes);
		Button cancelButton = (Button) optionDialog.findViewById(R.id.btn_no);
		header.setText(dialogTitle);
		optionDialog.setCancelable(false);
		// Set description
		description.setText(dialogDescription);
		// Show dialog
		optionDialog.show();
		header.setTypeface(BaseActivity.robotoLightItalicFont);
		description.setTypeface(BaseActivity.robotoLightItalicFont);
		okButton.setTypeface(BaseActivity.robotoLightItalicFont);
		cancelButton.setTypeface(BaseActivity.robotoLightItalicFont);
		// Both listeners receive the dialog title and the dialog itself.
		okButton.setOnClickListener(new ValidityDialogOkListener(HomeActivity.this,dialogTitle, optionDialog));
		cancelButton.setOnClickListener(new ValidityDialogDismissListener(HomeActivity.this,dialogTitle,optionDialog));
	}

	/**
	 * Optional update prompt. It needs loadFonts to have run first, because it uses this class's
	 * static typefaces.
	 */
	final void showUpdateDialog(String updateDescription) {
		final Dialog updateDialog = new Dialog(HomeActivity.this);
		updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		updateDialog.setContentView(R.layout.app_update_dialog);
		// Dialog views
		TextView header = (TextView) updateDialog.findViewById(R.id.tview_header);
		TextView description = (TextView) updateDialog.findViewById(R.id.tview_description);
		Button acceptButton = (Button) updateDialog.findViewById(R.id.btn_updatenow);
		Button dismissButton = (Button) updateDialog.findViewById(R.id.btn_later);
		// Dialog is not cancelable
		updateDialog.setCancelable(false);
		// Set description
		description.setText(updateDescription);
		// Show dialog
		updateDialog.show();
		header.setTypeface(lightItalicTypeface);
		description.setTypeface(lightItalicTypeface);
		acceptButton.setTypeface(regularTypeface);
		dismissButton.setTypeface(regularTypeface);
		acceptButton.setOnClickListener(new HomeMarketFallbackDialogClick(HomeActivity.this,updateDialog));
		dismissButton.setOnClickListener(new HomeDialogDismissClick(HomeActivity.this,updateDialog));

	}

	// Show force update dialog
	final void showForceUpdateDialog(String updateDescription) {
		final Dialog updateDialog = new Dialog(HomeActivity.this);
		updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		updateDialog.setContentView(R.layout.app_forceupdate_dialog);
		// Dialog views
		TextView header = (TextView) updateDialog.findViewById(R.id.tview_header);
		TextView description = (TextView) updateDialog.findViewById(R.id.tview_description);
		Button acceptButton = (Button) updateDialog.findViewById(R.id.btn_updatenow);
		updateDialog.setCancelable(false);
		// Set description
		description.setText(updateDescription);
		// Show dialog
		updateDialog.show();
		header.setTypeface(lightItalicTypeface);
		description.setTypeface(lightItalicTypeface);
		acceptButton.setTypeface(regularTypeface);
		acceptButton.setOnClickListener(new HomeMarketDialogClick(
				HomeActivity.this, updateDialog));

	}
	@Override
	public void onStart() {
		// Each call made here is paired with the matching call in onStop. Keep the two in step.
		super.onStart();
		// Start activity tracking
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
		// Facebook app activation
        AppEventsLogger.activateApp(this);
	}

@Override
public void onStop() {
	super.onStop();
	// Stop activity tracking
	com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
	// Facebook app deactivation
	AppEventsLogger.deactivateApp(this);
}
}
