/*
 * Posts an empty family history record for the newly registered patient. When the server answers
 * true, it stores the same empty record locally and starts MedicalInfoTask. The patient id comes
 * from the owner's lastError field, which RegistrationTask fills from the server reply before
 * starting this task. The progress dialog and the reply check follow the same pattern as the other
 * registration tasks.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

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

// Post the family history 
class FamilyHistoryTask extends AsyncTask<String, Void, JSONObject> {
	HttpJsonClient client = new HttpJsonClient();
	JSONObject response;
	Dialog dialog;

	final RegisterFragment owner;

	FamilyHistoryTask(RegisterFragment owner) {
		this.owner = owner;
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {
		return sendRequest(arg0);
	}

	protected JSONObject sendRequest(String... args) {
		try {

			String strFamilyDiagnosisId, strFamilyHistoryName;

			// Both values are sent as empty strings, so the record starts with no diagnoses.
			strFamilyDiagnosisId = "";
			strFamilyHistoryName = "";

			// Name value pairs for Family history
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(owner
					.getString(R.string.tag_familydiagnosisid),
					strFamilyDiagnosisId));
			params.add(new BasicNameValuePair(owner
					.getString(R.string.tag_familyhistoryname),
					strFamilyHistoryName));
			// lastError is the patient id that RegistrationTask set.
			params.add(new BasicNameValuePair(owner
					.getString(R.string.tag_patientid), owner.lastError));

			response = client.request(
					owner.getResources().getString(R.string.base_url)
							+ owner.getResources().getString(
									R.string.familhistory_url), "POST",
					params);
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
				// A non-true reply falls through with no message, and the chain goes no further.
				if (responseStr.equals(owner.getResources().getString(
						R.string.response_true_str))) {

					owner.familyHistoryDao.open();
					// The local row holds the same two empty values, keyed by the patient id;
					// parseInt needs lastError to be a decimal integer string.
					owner.familyHistoryDao.insert("", "",
							Integer.parseInt(owner.lastError));
					owner.familyHistoryDao.close();

					// Next step of the registration chain; it is started before the toast is
					// shown.
					new MedicalInfoTask(owner).execute();
					Toast.makeText(owner.getActivity(), "History recorded",
							Toast.LENGTH_SHORT).show();

				}
			} else {
				// A null result means the request failed, and it is reported as the no-internet
				// message.
				Toast.makeText(owner.getActivity(), R.string.no_internet_str,
						Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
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
