package com.fenvario.health;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.fenvario.health.log.LogDispatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Trial pack validity details activity
 */

public class AppValidityActivity extends BaseActivity {

	TextView validityView, daysView, descriptionView;

	/**
	 * The end of the trial pack: 90 days after the registration date, which is parsed with the
	 * pattern in R.string.db_date. HomeActivity's check and this screen share it.
	 */
	static Calendar trialEnd(Context context, String registeredDate) throws ParseException {
		// Trial length in days, counted from the registration date.
		int calulatedDays = 90;
		Calendar validUntillCal = Calendar.getInstance();
		validUntillCal.setTime(new SimpleDateFormat(context.getString(R.string.db_date)).parse(registeredDate));
		validUntillCal.add(Calendar.DATE, calulatedDays);
		return validUntillCal;
	}

	Button payNowButton, closeButton;
	
	/**
	 * Method used to find widgets
	 */

	private void loadTypefaces() {

		validityView = (TextView) findViewById(R.id.tview_validity);

		daysView = (TextView) findViewById(R.id.tview_days);

		descriptionView = (TextView) findViewById(R.id.tview_description);

		payNowButton = (Button) findViewById(R.id.btn_paynow);

		closeButton = (Button) findViewById(R.id.btn_close);

	}

	/**
	 * Method used to apply typefaces to widgets
	 */

	private void loadSession() {

		validityView.setTypeface(robotoThinFont);

		daysView.setTypeface(robotoLightItalicFont);

		descriptionView.setTypeface(robotoLightItalicFont);

		payNowButton.setTypeface(robotoRegularFont);

		closeButton.setTypeface(robotoRegularFont);

	}

	/**
	 * Method used to set listeners and show the remaining trial days
	 */
	
	private void showTrialValidity() {

		// paynow
		payNowButton.setOnClickListener(new PayNowClickListener(this));

		// close
		closeButton.setOnClickListener(new AppValidityCloseListener(this));

		Calendar currentCal = Calendar.getInstance();
		try {
			// The registration date is the inherited patientRegDate (BaseActivity.loadSession); a
			// ParseException is only logged, and both views keep their layout text.
			Calendar validUntillCal = trialEnd(this, patientRegDate);
			// Once the end date is not after now, nothing is set, so an expired trial shows the
			// layout's own text.
			if (validUntillCal.after(currentCal)) {
				long difference = validUntillCal.getTimeInMillis() - currentCal.getTimeInMillis();
				// Integer division drops partial days: 36 hours left is 129,600,000 ms, giving 1;
				// under 24 hours gives 0 and the plural "Days".
				int days = (int) (difference / (24 * 60 * 60 * 1000));
				if (days == 1) {
					daysView.setText(String.valueOf(days) + "\nDay");
					descriptionView.setText("You have left " + days + " day of trial pack! renew your account by tapping on pay now button.");
				} else {
					daysView.setText(String.valueOf(days) + "\nDays");
					descriptionView.setText("You have left " + days + " days of trial pack! renew your account by tapping on pay now button.");
				}
			}
		} catch (ParseException e) {
			LogDispatcher.dispatchException(e);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_validity_activity);
		loadTypefaces();
		loadSession();
		showTrialValidity();
	}

}
