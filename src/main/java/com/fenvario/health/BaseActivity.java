/*
 * Base screen that other activities extend to share a custom action bar, the patient session and
 * lifecycle tracking. onCreate loads three Roboto typefaces and copies the stored session details
 * into static patient fields. onCreateOptionsMenu then builds the action bar from
 * R.layout.base_activity, shows the patient's name and photo, loads the menu arrays and gives each
 * header view its click listener. showHomeMenu and showProfileMenu open list dialogs that are
 * sized from the display, and they depend on the arrays that onCreateOptionsMenu loads. onStart
 * and onStop pass the activity's start and stop to EasyTracker and AppEventsLogger.
 */
package com.fenvario.health;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.fenvario.health.adapters.IconSpinnerAdapter;
import com.fenvario.health.custom.MLRoundedImageView;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.log.LogDispatcher;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

@SuppressLint("Recycle")
public class BaseActivity extends FragmentActivity {
			
		MLRoundedImageView patientPicView;
		TextView patientNameView;
		TextView chatView,questionChatView;
		TextView homeView;
		/**
		 * Menu labels and icons are filled in onCreateOptionsMenu. They stay null until the action
		 * bar has been built, and both menu methods read them.
		 */
		String[] homeMenuItems;
		String[] profileMenuItems;
		TypedArray homeMenuIcons;
		TypedArray profileMenuIcons;
		
		/**
		 * Each showHomeMenu or showProfileMenu call replaces this, so it holds the adapter of the
		 * menu opened last.
		 */
		IconSpinnerAdapter menuAdapter;
		SessionManager sessionManager;
		/**
		 * Created in onCreateOptionsMenu. SentBoxClickListener asks it whether a network is
		 * available before it leaves this screen.
		 */
		NetworkChecker internetChecker;
		ImageView headerLogoView;
		
		/**
		 * These are static, so every screen shares the faces loaded by the latest onCreate.
		 * loadTypefaces reassigns all three each time it runs.
		 */
		public static Typeface robotoThinFont;
		public static Typeface robotoLightItalicFont;
		public static Typeface robotoRegularFont;
		
		/**
		 * These static copies of the session are overwritten by loadSession on every onCreate of
		 * any subclass. A key missing from the session map leaves its field null, and
		 * FetchReplyTask reads patientId from here.
		 */
		public static String patientId;
		public static String patientName;
		public static String patientPicBase64;
		public static String patientGender;
		public static String patientRace;
		public static String patientBirthDate;
		public static String patientVerify;
		public static String patientRegDate;
		
		public com.google.analytics.tracking.android.EasyTracker lifecycleTracker = null;
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {

		    // Focus is read before the touch is dispatched, so the keyboard check only runs when
		    // an EditText was focused as the touch arrived.
		    View v = getCurrentFocus();
		    boolean ret = super.dispatchTouchEvent(ev);

		    if (v instanceof EditText && getCurrentFocus() != null) {
		        View w = getCurrentFocus();
		        int scrcoords[] = new int[2];
		        w.getLocationOnScreen(scrcoords);
		        // This converts raw screen coordinates into the coordinate space used by getLeft
		        // and getTop. For example, a view with left 20 drawn at screen x 50 and touched at
		        // raw x 300 gives x = 300 + 20 - 50 = 270, which is then tested against left and
		        // right.
		        float x = ev.getRawX() + w.getLeft() - scrcoords[0];
		        float y = ev.getRawY() + w.getTop() - scrcoords[1];

		        // Hide the keyboard when a touch ends outside the focused field
		        if (ev.getAction() == MotionEvent.ACTION_UP 
		            && (x < w.getLeft() || x >= w.getRight() 
		            || y < w.getTop() || y > w.getBottom()) ) { 

		            // The check runs only on ACTION_UP, so a drag that starts outside the field
		            // hides the keyboard only when the finger lifts.
		            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
		        }
		    }
		    // The normal dispatch result is returned unchanged, so hiding the keyboard never
		    // consumes the touch.
		    return ret;
		}

		/**
		 * The asset paths of the fonts come from string resources, so renaming a font file only
		 * needs the resource changed.
		 */
		private void loadTypefaces()     {    
			robotoThinFont = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.font_RobotoThin));
			robotoLightItalicFont = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.font_RobotoLightItalic));
			robotoRegularFont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_RobotoRegular));	
		}

		private void loadSession(){

			// Any exception is passed to LogDispatcher. Fields not assigned before the exception
			// keep their earlier values.
			try{

				sessionManager = new SessionManager(BaseActivity.this);
				sessionManager.requireLogin();
		        
				HashMap<String, String> user = sessionManager.getSessionDetails();
				
				patientId = user.get(SessionManager.patientIdKey);
				patientName = user.get(SessionManager.patientNameKey);
				patientPicBase64 = user.get(SessionManager.patientPicKey);
				patientGender = user.get(SessionManager.patientGenderKey);
				patientRace = user.get(SessionManager.patientRaceKey);
				patientBirthDate = user.get(SessionManager.patientDobKey);
				patientVerify = user.get(SessionManager.patientVerifyKey);
				patientRegDate = user.get(SessionManager.patientRegDateKey);

			}catch(Exception e){
				LogDispatcher.dispatchException(e); 
			}
		}

		void showHomeMenu(){

			// This needs homeMenuItems and homeMenuIcons, which stay null until
			// onCreateOptionsMenu has run.
			menuAdapter = new IconSpinnerAdapter(BaseActivity.this, homeMenuItems, homeMenuIcons);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
			builder.setAdapter(menuAdapter, new HealthMenuDialogListener(BaseActivity.this));
			AlertDialog dialog = builder.create();

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			int width,height;

			int widthDisplay = displayMetrics.widthPixels;
			int heightDisplay = displayMetrics.heightPixels;
			
			// Landscape uses half the display width and portrait uses four fifths. Both use
			// fourteen fifteenths of the height. The division is integer: a 1080 x 1920 portrait
			// display gives width (1080/10)*8 = 864 and height (1920/15)*14 = 1792.
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
				
				width = (int) (widthDisplay/10)*5;
				height = (int) (heightDisplay/15)*14;
				
			}else {
				
				width = (int) (widthDisplay/10)*8;
				height = (int) (heightDisplay/15)*14;

			}
			
			// The dialog is anchored top left, has no title, has a transparent background and does
			// not dim the screen behind it. All of this is set before show.
			dialog.getWindow().getAttributes().gravity=Gravity.TOP|Gravity.LEFT;
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	        dialog.show();
	        // The size is applied only once the dialog is showing.
	        dialog.getWindow().setLayout(width, height);
		}
		
		void showProfileMenu(){

			// This builds the same kind of dialog as showHomeMenu, with the profile labels and
			// icons and ProfileMenuDialogListener handling the picks.
			menuAdapter = new IconSpinnerAdapter(BaseActivity.this, profileMenuItems, profileMenuIcons);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
			builder.setAdapter(menuAdapter, new ProfileMenuDialogListener(BaseActivity.this));
			AlertDialog dialog = builder.create();

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			int width,height;

			int widthDisplay = displayMetrics.widthPixels;
			int heightDisplay = displayMetrics.heightPixels;
			
			// Landscape matches the home menu size. In portrait the height is half the display,
			// for example (1920/10)*5 = 960 on a display 1920 pixels high.
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
				
				width = (int) (widthDisplay/10)*5;
				height = (int) (heightDisplay/15)*14;
				
			}else {
				
				width = (int) (widthDisplay/10)*8;
				height = (int) (heightDisplay/10)*5;

			}
			
			// Anchored top right, unlike the home menu, which is anchored top left.
			dialog.getWindow().getAttributes().gravity=Gravity.TOP|Gravity.RIGHT;
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	        dialog.show();
	        dialog.getWindow().setLayout(width, height);
		}
		
		/**
		 * Opens the profile menu of the given screen, as the photo and name do on home.
		 */
		static void reload(BaseActivity activity){
			activity.showProfileMenu();
		}
		
		 @Override
		    protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        
		        lifecycleTracker = com.google.analytics.tracking.android.EasyTracker.getInstance(this);
				
				// Fonts and session data load right after super.onCreate. This comes before
				// onCreateOptionsMenu reads robotoThinFont, patientName and patientPicBase64.
				loadTypefaces();
				loadSession();
		    	
		    }
		 
		 @SuppressLint({ "NewApi", "InflateParams" })
		@Override
	    public boolean onCreateOptionsMenu(Menu menu) { 
			 
			super.onCreateOptionsMenu(menu);
			
			LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
	        // The layout is inflated without a parent because it becomes the action bar's custom
	        // view.
	        View v = inflater.inflate(R.layout.base_activity, null);
	       
	        /* ActionBar with custom view */
	        ActionBar actionbar = getActionBar();
			actionbar.setDisplayShowHomeEnabled(false);
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transperentblacklight)));
			
	        patientPicView=(MLRoundedImageView) v.findViewById(R.id.imgview_patientpic);
			patientNameView=(TextView) v.findViewById(R.id.tview_patientname);
			homeView=(TextView) v.findViewById(R.id.tview_home);
			headerLogoView=(ImageView) v.findViewById(R.id.imgview_headerlogo);
			internetChecker =new NetworkChecker(BaseActivity.this);
			
			patientNameView.setTypeface(robotoThinFont);
			patientNameView.setText(patientName);
	        
	        // decodedString stays null when Base64 decoding throws, and that exception is logged.
	        // The null then selects the bundled profilepic drawable below.
	        byte[] decodedString = null;
	    	
	    	try{
	    		decodedString = Base64.decode(patientPicBase64, Base64.DEFAULT);
	    	}catch(Exception e){
	    		LogDispatcher.dispatchException(e); 
	    	}

			if(decodedString==null){

				Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.profilepic);

				patientPicView.setImageBitmap(img);

			}else{

				// decodeStream returns null for bytes that are not an image, so the view then gets
				// no bitmap.
				Bitmap bm = BitmapFactory.decodeStream(new ByteArrayInputStream(decodedString));

				patientPicView.setImageBitmap(bm);
			}
			
			homeMenuItems = getResources().getStringArray(R.array.home_array);
			profileMenuItems = getResources().getStringArray(R.array.patientprofile_array);
			homeMenuIcons = getResources().obtainTypedArray(R.array.homeicons_array);
			profileMenuIcons = getResources().obtainTypedArray(R.array.patientprofileimages_array);

	        // The logo opens the home menu. The chat text opens SentBoxActivity when a network is
	        // available. The other header views get listeners built with this activity.
	        headerLogoView.setOnClickListener(new HomeClickListener(BaseActivity.this));
	        
	        chatView=(TextView) v.findViewById(R.id.tview_pchat);
	        chatView.setOnClickListener(new SentBoxClickListener(BaseActivity.this));
	        
	        homeView.setOnClickListener(new MyQuestionsClickListener(BaseActivity.this));
	        
	        questionChatView=(TextView) v.findViewById(R.id.tview_quschat);
	        questionChatView.setOnClickListener(new ReloadClickListener(BaseActivity.this));
	        
	        patientPicView.setOnClickListener(new CloseClickListener(BaseActivity.this));
	        
	        patientNameView.setOnClickListener(new RetryClickListener(BaseActivity.this));
	        
	        // The custom view is attached only after every child is wired. Returning true makes
	        // the options menu show.
	        actionbar.setCustomView(v);
			actionbar.setDisplayShowCustomEnabled(true);
			
			return true;
	    }
		
		
		
		@Override
	    public void onStart() {
	        super.onStart();
	        // Starting the activity is reported to EasyTracker, and AppEventsLogger marks the app
	        // as active.
	        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
	        
	        AppEventsLogger.activateApp(this);
	        
	        
	    }
	    
	    
	    @Override
	    public void onStop() {
	        super.onStop();
	        
	        // Mirrors onStart, so the tracker and the event logger each get a matching stop for
	        // every start.
	        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
	        AppEventsLogger.deactivateApp(this);
	        
	        
	    }
}
