/*
 * Asks the server whether the registering email can be used. On a true answer it saves the
 * collected profile fields and a Base64 photo to shared preferences, then starts RegistrationTask.
 * onPreExecute shows a non-cancelable progress dialog, doInBackground posts the owner's email, and
 * onPostExecute closes the dialog and branches on the reply. The task writes dobRaw and
 * pendingValue back onto the RegisterFragment owner, and RegistrationTask reads both when it
 * builds its request. A null result or a non-true answer shows an alert instead of continuing the
 * chain.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.R;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.log.LogDispatcher;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// Check the existence on email 
class EmailCheckTask extends AsyncTask<String, Void, JSONObject> {
	HttpJsonClient client = new HttpJsonClient();
	/**
	 * Holds the parsed reply of the request and stays null when the request throws; handleResponse
	 * treats null as a failed check.
	 */
	JSONObject response;
	/**
	 * Created in onPreExecute and dismissed in handleResponse, both of which run on the UI thread.
	 */
	Dialog dialog;

	final RegisterFragment owner;

	EmailCheckTask(RegisterFragment owner) {
		this.owner = owner;
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {
		return sendRequest(arg0);
	}

	/**
	 * Ignores its arguments and reads the email straight from the owner. Any exception is only
	 * logged, and the method then returns the response field, which is null if the request never
	 * finished.
	 */
	protected JSONObject sendRequest(String... args) {
		try {

			// Name value pairs for email check
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("email", owner.email));

			// The endpoint is the base URL resource followed by the email-exists path resource.
			response = client.request(
					owner.getResources().getString(R.string.base_url)
							+ owner.getResources().getString(
									R.string.isemailexist_url), "POST", params);
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}

		return response;
	}

	@Override
	protected void onPostExecute(JSONObject obj) {
		handleResponse(obj);

	}

	protected void handleResponse(JSONObject result) {
		try {
			// Dismissed first so the spinner closes on every branch, including the null and
			// non-true ones.
			dialog.dismiss();

			if (result != null) {
				String responseStr = result.getString(owner.getResources()
						.getString(R.string.response_str));
				// Only an exact match with the true-response string continues registration; any
				// other value is shown to the user through the server's message field.
				if (responseStr.equals(owner.getResources().getString(
						R.string.response_true_str))) {
					// Profile data is saved only when customHelper reports external storage as
					// writable; otherwise the readable check only picks which alert text to show.
					if (owner.customHelper.isExternalWritable()) {
						Context mContext = owner.getActivity();
						// The owner's photoSource value is passed as the preferences mode
						// argument.
						SharedPreferences prefLogin = mContext
								.getSharedPreferences(owner.prefsFileName,
										owner.photoSource);
						Editor editLoginData = prefLogin.edit();

						editLoginData.putString("FullName", owner.fullName);
						editLoginData.putString("Gender", owner.gender);
						editLoginData.putString("Race", owner.race);
						editLoginData.putString("Country", owner.country);
						editLoginData.putString("Zip", owner.zip);
						// Converts the displayed birth date to the stored date format and keeps it
						// on the owner, so RegistrationTask sends the same value that is saved
						// here.
						owner.dobRaw = owner.dateHelper
								.toDbDate(owner.dobFormatted);
						editLoginData.putString("DOB", owner.dobRaw);
						editLoginData.putString("Phone", owner.phone);
						editLoginData.putString("Email", owner.email);

						// A user-picked photo is used when present; null or zero-length bytes fall
						// back to the bundled profile picture.
						if (owner.photoBytes != null
								&& owner.photoBytes.length > 0) {
							owner.pendingValue = Base64.encodeToString(
									owner.photoBytes, Base64.DEFAULT);
							editLoginData.putString("PatientPic",
									owner.pendingValue);
							editLoginData.commit();
						} else {
							Bitmap defaultPhoto = BitmapFactory
									.decodeResource(owner.getResources(),
											R.drawable.profilepic);
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// PNG ignores the quality argument of 100, so the default picture is
							// encoded losslessly before the Base64 step.
							defaultPhoto.compress(Bitmap.CompressFormat.PNG,
									100, stream);
							byte[] defaultPhotoBytes = stream.toByteArray();
							owner.pendingValue = Base64.encodeToString(
									defaultPhotoBytes, Base64.DEFAULT);
							editLoginData.putString("PatientPic",
									owner.pendingValue);
							editLoginData.commit();
						}

						// Started only after the preferences are committed, so the next request
						// can read the pendingValue and dobRaw set above.
						new RegistrationTask(owner).execute();

					} else if (!owner.customHelper.isExternalReadable()) {
						LogDispatcher.dispatch(owner.getActivity(),
								owner.getString(R.string.alertheader_str),
								"Storage not available");

					} else {
						LogDispatcher.dispatch(owner.getActivity(),
								owner.getString(R.string.alertheader_str),
								"Storage not writable");

					}
				} else {
					String message = result.getString(owner.getResources()
							.getString(R.string.message_str));
					LogDispatcher.dispatch(owner.getActivity(),
							owner.getResources().getString(
									R.string.alertheader_str), message);

				}
			} else {
				LogDispatcher.dispatch(owner.getActivity(),
						owner.getString(R.string.alertheader_str),
						"Unable to check email. Please try again.");
			}

		} catch (JSONException e) {
			// A missing response or message key ends up here and is only logged, so registration
			// stops without an alert.
			LogDispatcher.dispatchException(e);
			dialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		dialog = new Dialog(owner.getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView tviewLoading = (TextView) dialog
				.findViewById(R.id.tview_progress);
		tviewLoading.setTypeface(owner.robotoLightItalic);

		String[] resultLoading = owner.getResources().getStringArray(
				R.array.loading_array);
		Random rand = new Random();
		// Picks one loading message at random, since nextInt(length) gives an index from 0 to
		// length minus 1; for example, four entries give 0 to 3. An empty array makes nextInt
		// throw.
		tviewLoading.setText(resultLoading[rand.nextInt(resultLoading.length)]);

		// Non-cancelable, so the user cannot close the spinner while the request is running.
		dialog.setCancelable(false);
		dialog.show();

	}
}
