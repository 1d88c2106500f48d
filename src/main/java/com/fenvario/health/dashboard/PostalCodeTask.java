/*
 * First step of registration: it checks the entered postal code against the selected country with
 * a GET lookup. When the status is OK, or no code was entered, it starts EmailCheckTask. An
 * entered code that the lookup rejects shows the postal code alert. A failed request with an
 * entered code shows the no-internet alert. The request goes to the postal code URL alone, without
 * the base URL the other tasks use.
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
import org.json.JSONObject;

// Validate the postal code for the selected country
class PostalCodeTask extends AsyncTask<String, Void, JSONObject> {
	HttpJsonClient client = new HttpJsonClient();
	JSONObject response;
	Dialog dialog;

	final RegisterFragment owner;

	PostalCodeTask(RegisterFragment owner) {
		this.owner = owner;
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {
		return sendRequest(arg0);
	}

	protected JSONObject sendRequest(String... args) {
		try {

			// Name value pairs for the postal code lookup
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The zip is sent as the address parameter.
			params.add(new BasicNameValuePair(owner.getString(R.string.address_param),
					owner.zip));
			// The components filter has the form "<country hint>:<country>", built from the hint
			// resource and the owner's country.
			params.add(new BasicNameValuePair(owner
					.getString(R.string.components_param), owner
					.getString(R.string.country_hint)
					+ ":" + owner.country));

			response = client.request(
					owner.getResources().getString(
							R.string.postalcode_url), "GET", params);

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

			// Reads the response field rather than the parameter; both hold the same object
			// because onPostExecute receives what sendRequest returned.
			if (response != null) {
				String status = response.getString(owner.getResources().getString(R.string.status_value));

				// The status comparison ignores case.
				if (status.equalsIgnoreCase(owner.getResources().getString(R.string.result_OK))) {
					new EmailCheckTask(owner)
							.execute();
				} else {
					// An empty zip skips the check, so a rejected lookup does not block
					// registration when no code was given.
					if (owner.zip.equals("")) { 
						new EmailCheckTask(owner)
								.execute();
					} else {
						LogDispatcher
								.dispatch(owner.getActivity(), owner
										.getString(R.string.alertheader_str),
										owner.getString(R.string.postalcode_msg));
					}
				}

			} else if (owner.zip.equals("")) {
				// With a null response and no zip entered, the email check still runs because no
				// lookup was needed.
				new EmailCheckTask(owner)
						.execute();
			} else {
				LogDispatcher
						.dispatch(owner.getActivity(), owner
								.getString(R.string.alertheader_str),
								owner.getString(R.string.no_internet_str));
			}
		} catch (Exception e) {
			// Catches every exception, so a missing status key also just closes the dialog and
			// logs.
			dialog.dismiss();
			LogDispatcher.dispatchException(e);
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
