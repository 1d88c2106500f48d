package com.fenvario.health.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;

/**
 * This class helps you to prompt the user to rate your app after a set 
 * of launches. <p>Saves in a private preference "apprater" the number of 
 * times the app has been launched, and if a defined amount of launches and 
 * days have passed it show the 'rate app' dialog <p><b>Usage:</b> 
 * <code>AppRater.countLaunch(context);</code>
 */
public class AppRater {
	static String appPackageName;

	/**
	 * The method that starts the countin a launch and then checking if it 
	 * needs to show the 'rate app' dialog.
	 * @param prefContext 
	 */
	public static void countLaunch(final Context prefContext) {
		// All state lives in the private "apprater" preferences: launch_count, date_firstlaunch
		// and dontshowagain.
		SharedPreferences prefs = prefContext.getSharedPreferences("apprater", 0);
		
		// Once the user picks "no thanks", counting stops for good.
		if (prefs.getBoolean("dontshowagain", false)) { return ; }
		
		appPackageName = prefContext.getPackageName();
	
		SharedPreferences.Editor editor = prefs.edit();
		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		// Set the first date we launched
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// 0 means never recorded, so the first counted launch stamps the current time.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}
		
		// Wait at least 4 launches and 1 day before prompting
		if (launch_count >= 4) {
			// Example: with a first launch at time t, the fourth or later launch shows the dialog
			// only once now >= t + 86,400,000 ms. After that it shows on every launch until "no
			// thanks".
			if (System.currentTimeMillis() >= date_firstLaunch + (1 * 24 * 60 * 60 * 1000L)) {
				showRateDialog(prefContext, editor);
			}
		}
		// The dialog keeps this same editor, so a later "no thanks" commit writes through it too.
		editor.commit();
	}
	
	/**
	 * The method shows the dialog with the prompt to rate the app. Includes 
	 * three buttons: rate, remind and no thanks.
	 * @param prefContext 
	 * @param editor The editor lets the private preference save updated values
	 */
	public static void showRateDialog(final Context prefContext, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(prefContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.rateus_dialog);
		
		TextView tv_caption = (TextView)dialog.findViewById(R.id.tview_caption);
		TextView tv_description = (TextView)dialog.findViewById(R.id.tview_description);
		Button btn_laterRate = (Button)dialog.findViewById(R.id.btn_later);
		Button btn_neverRate = (Button)dialog.findViewById(R.id.btn_nothanx);
		Button btn_rateNow = (Button)dialog.findViewById(R.id.btn_ratenow);
		
		// Not cancelable, so only the three buttons close it.
		dialog.setCancelable(false);
		dialog.show();
		
		tv_caption.setTypeface(BaseActivity.robotoLightItalicFont);
		tv_description.setTypeface(BaseActivity.robotoLightItalicFont);
		btn_laterRate.setTypeface(BaseActivity.robotoRegularFont);
		btn_neverRate.setTypeface(BaseActivity.robotoRegularFont);
		btn_rateNow.setTypeface(BaseActivity.robotoRegularFont);
		
		btn_laterRate.setOnClickListener(new DismissListener(dialog));
		btn_neverRate.setOnClickListener(new RateNeverListener(editor, dialog));
		btn_rateNow.setOnClickListener(new RateNowListener(prefContext, dialog));
	}
}
