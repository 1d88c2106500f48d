/*
 * Logs the patient out on the server and, when the server agrees, locally as well. onPreExecute
 * shows a non-cancelable progress dialog, and doInBackground posts the session's patient id.
 * onPostExecute passes the reply to handleLogoutResponse. On success that method calls
 * SessionManager.logout and finishes the activity. Otherwise it reports the server's message, or a
 * no-internet text when there is no reply.
 */
package com.fenvario.health.sync;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.R;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoutTask extends AsyncTask<String, String, JSONObject> {
	HttpJsonClient httpClient;
	Context context;
	JSONObject response;
	SessionManager sessionManager;
	Dialog dialog;
	String patientId;

	public LogoutTask(Context ctx) {
		this.context = ctx;
		this.httpClient = new HttpJsonClient();
		this.sessionManager = new SessionManager(context);
		loadSession();
	}

	/**
	 * Runs from the constructor. An exception is logged and leaves patientId null in the posted
	 * parameter.
	 */
	private void loadSession() {
		try {
			sessionManager.requireLogin();
			HashMap<String, String> user = sessionManager.getSessionDetails();
			patientId = user.get(SessionManager.patientIdKey);
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
	}

	@Override
	protected JSONObject doInBackground(String... paramArray) {

		try {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("patient_id", patientId));
			response = httpClient.request(context.getResources().getString(R.string.base_url)
					+ context.getResources().getString(R.string.logout_url), "POST", param);
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
		// Null when the request threw, which the handler reports with the no_internet_str text.
		return response;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		handleLogoutResponse(result);
	}

	protected void handleLogoutResponse(JSONObject result) {
		try {
			// Dismissed before the reply is inspected, so the dialog closes on each outcome,
			// including the alert paths.
			dialog.dismiss();
			if (result != null) {
				String responseString = result.getString(context.getResources().getString(R.string.response_str));

				if (responseString.equals(context.getResources().getString(R.string.response_true_str))) {
					// The cast below requires the task to be created with an Activity context. Any
					// other Context throws ClassCastException after the local logout has already
					// run.
					sessionManager.logout();
					((Activity) context).finish();
				} else {
					// The server refused, so its message_str value and the alertheader_str title
					// go to LogDispatcher.dispatch and the session is kept.
					LogDispatcher.dispatch(
							context,
							context.getResources().getString(R.string.alertheader_str),
							result.getString(context.getResources().getString(R.string.message_str)));
				}
			} else {
				LogDispatcher.dispatch(
						context,
						context.getResources().getString(R.string.alertheader_str),
						context.getResources().getString(R.string.no_internet_str));
			}
		} catch (JSONException e) {
			// Reached when the reply lacks the response key, or on refusal when it lacks the
			// message key. It is only logged.
			dialog.dismiss();
			LogDispatcher.dispatchException(e);
		}
	}
}
