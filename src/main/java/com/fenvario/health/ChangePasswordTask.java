/*
 * Sends the change-password request off the UI thread and reports the server's answer in an alert.
 * onPreExecute builds a non-cancelable progress dialog and stores it on the activity.
 * doInBackground posts the old password, the new password and BaseActivity.patientId, all read
 * from the activity. onPostExecute dismisses that dialog and then shows success, an invalid old
 * password or no connection.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordTask extends AsyncTask {

	final ChangePasswordActivity activity;

	ChangePasswordTask(ChangePasswordActivity activity) {
		this.activity = activity;
	}

	/**
	 * Stays null when the request throws, so doInBackground then returns null.
	 */
	JSONObject result;

	protected JSONObject changePassword(String... args) {
		// Any exception, including one from the request itself, is logged and swallowed, which
		// leaves result null.
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(activity.getString(R.string.tag_oldpassword), activity.currentPassword));
			params.add(new BasicNameValuePair(activity.getString(R.string.tag_newpassword), activity.newPassword));
			params.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid), BaseActivity.patientId));
			String url = activity.getResources().getString(R.string.base_url)
					+ activity.getResources().getString(
							R.string.changepassword_url);
			result = activity.httpJsonClient.request(url, "POST", params);
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast holds because ChangePasswordSubmitListener passes new String[0]. An array of
		// any other type would throw ClassCastException.
		return changePassword((String[]) params);
	}

	@Override
	protected void onPostExecute(Object obj) {
		JSONObject json = (JSONObject) obj;
		showPasswordResult(json);
	}

	protected void showPasswordResult(JSONObject json) {
		try {
			// Dismissed first so the dialog closes on every outcome. A null response is reported as
			// no connection.
			activity.progressDialog.dismiss();
			if (json != null) {
				String status = json.getString(activity.getResources()
						.getString(R.string.response_str));
				// Any status other than the true string, including an unexpected value, is
				// reported as an invalid old password.
				if (status.equals(activity.getResources().getString(
						R.string.response_true_str))) {
					LogDispatcher.dispatch(activity,activity
							.getResources().getString(R.string.alertheader_str),
							activity.getResources().getString(
									R.string.str_pwdchange_success));
				} else {
					LogDispatcher.dispatch(activity,activity
							.getResources().getString(R.string.alertheader_str),
							activity.getResources().getString(
									R.string.str_oldpassword_invalid));
				}
			} else {
				LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str),
						activity.getResources().getString(R.string.no_internet_str));
			}
		} catch (JSONException e) {
			// A response without the status key ends here. It is only logged, and no alert is
			// shown.
			activity.progressDialog.dismiss();
			LogDispatcher.dispatchException(e);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is kept in activity.progressDialog, the same field that showPasswordResult
		// dismisses later.
		activity
				.progressDialog = new Dialog(activity);
		activity.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.progressDialog.setContentView(R.layout.progress);
		activity.progressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		TextView progressTxtView = (TextView) activity.progressDialog
				.findViewById(R.id.tview_progress);
		progressTxtView.setTypeface(BaseActivity.robotoLightItalicFont);
		String[] values = activity.getResources().getStringArray(
				R.array.loading_array);
		Random random = new Random();
		// nextInt throws if loading_array is empty. Otherwise one loading message is picked at
		// random.
		int randomNumber = random.nextInt(values.length);
		progressTxtView.setText(values[randomNumber]);
		// Not cancelable, so the dialog stays on screen until the result arrives.
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
	}

}
