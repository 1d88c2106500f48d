/*
 * Posts the new user's profile, password, photo and registration token to the registration
 * endpoint. On a true reply it saves the returned patient data to the session and starts
 * FamilyHistoryTask. It reads the dobRaw and pendingValue that EmailCheckTask stored on the owner,
 * so it has to run after that task. The returned patient id goes into the owner's lastError field,
 * which FamilyHistoryTask and MedicalInfoTask send as the patient id. A failure reply shows the
 * server message, and a null result shows a generic failure alert.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.R;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// Post the information of new user
class RegistrationTask extends AsyncTask<String, Void, JSONObject> {
	HttpJsonClient client = new HttpJsonClient();
	JSONObject response;
	Dialog dialog;

	final RegisterFragment owner;

	RegistrationTask(RegisterFragment owner) {
		this.owner = owner;
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {
		return sendRequest(arg0);
	}

	protected JSONObject sendRequest(String... args) {
		try {

			// Name value pairs for user registration
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Eleven parameters, each keyed by a tag string resource, with values from the owner
			// fields that the form and earlier tasks filled.
			params.add(new BasicNameValuePair(owner
					.getString(R.string.tag_fullname), owner.fullName));
			params.add(new BasicNameValuePair(owner
					.getString(R.string.tag_gender), owner.gender));
			params.add(new BasicNameValuePair(owner
					.getString(R.string.tag_race), owner.race));
			params.add(new BasicNameValuePair(owner
					.getString(R.string.tag_country), owner.country));
			params.add(new BasicNameValuePair(owner
					.getString(R.string.tag_zipcode), owner.zip));
			params.add(new BasicNameValuePair(owner
					.getString(R.string.tag_phone), owner.phone));
			// dobRaw is the database-format date set by EmailCheckTask, not the displayed date.
			params.add(new BasicNameValuePair(owner
					.getString(R.string.tag_dob), owner.dobRaw));
			params.add(new BasicNameValuePair(owner
					.getString(R.string.tag_email), owner.email));
			params.add(new BasicNameValuePair(owner
					.getString(R.string.tag_password), owner.password));
			// pendingValue is the Base64 photo, either the user's picture or the default one.
			params.add(new BasicNameValuePair(owner.getString(R.string.tag_pic), owner.pendingValue));
			params.add(new BasicNameValuePair(owner.getString(R.string.tag_gcmreg_id),
					owner.registrationToken));

			response = client.request(
					owner.getResources().getString(R.string.base_url)
							+ owner.getResources().getString(
									R.string.registration_url), "POST", params);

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
			dialog.dismiss();

			if (result != null) {
				String responseStr = result.getString(owner.getResources()
						.getString(R.string.response_str));
				if (responseStr.equals(owner.getResources().getString(
						R.string.response_true_str))) {

					// The patient fields sit under the data key; the inner keys are literal
					// strings, some with spaces, and they must match the server's keys exactly.
					JSONObject jObject = result.getJSONObject(owner
							.getResources().getString(R.string.data_str));
					// Kept on the owner so the later tasks in the chain can send it as the patient
					// id.
					owner.lastError = jObject.getString("Patient id");
					String fullName = jObject.getString("Full name");
					String gender = jObject.getString("Gender");
					String race = jObject.getString("Race");
					String dob = jObject.getString("Date of birth");
					String photoSource = jObject
							.getString("Profile picture");
					String emailVerified = jObject.getString("verified");
					String patientRegistered = jObject.getString(
							"Registered Date");

					// The session is saved before the next task starts, so the patient is recorded
					// even if the family history step fails.
					owner.sessionManager.saveSession(owner.lastError, 
							fullName, gender, race, dob, photoSource,
							emailVerified, patientRegistered);

					// Continues the chain only after a successful registration.
					new FamilyHistoryTask(owner).execute();

				} else {
					String message = result.getString(owner.getResources()
							.getString(R.string.message_str));
					LogDispatcher.dispatch(owner.getActivity(),
							owner.getResources().getString(
									R.string.alertheader_str), message);

				}
			} else {
				// A null result means the request did not complete.
				LogDispatcher.dispatch(owner.getActivity(),
						owner.getResources().getString(
								R.string.alertheader_str), "Registration failed. Please try again.");
			}

		} catch (JSONException e) {
			// A missing data key, or any of the eight patient fields, stops the chain here with
			// only a log entry.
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
		tviewLoading.setText(resultLoading[rand.nextInt(resultLoading.length)]);

		dialog.setCancelable(false);
		dialog.show();

	}
}
