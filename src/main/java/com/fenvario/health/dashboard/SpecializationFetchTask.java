/*
 * Loads the list of specializations for AskQuestionFragment and opens its specialization picker.
 * onPreExecute shows a modal progress dialog, and doInBackground calls postJson on the
 * specialization URL with no parameters. onPostExecute rebuilds owner.specializations from the
 * reply before calling showSpecializationDialog. The progress dialog is closed whatever the
 * outcome of parsing.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SpecializationFetchTask extends AsyncTask<String, Void, JSONObject>
{
	final AskQuestionFragment owner;
	/**
	 * Null unless postJson returns a value; a thrown exception is logged and leaves it null.
	 */
	JSONObject response;
	Dialog progressDialog;

	SpecializationFetchTask(AskQuestionFragment owner)
	{
		this.owner = owner;
	}

	protected JSONObject fetchSpecializations(String...args)
	{
		try
		{
			response = owner.jsonRequester.postJson(owner.getResources().getString(R.string.base_url) + owner.getResources().getString(R.string.fetchspecilization_url));
		}
		catch (Exception e)
		{
			LogDispatcher.dispatchException(e);
		}

		return response;
	}

	// NOTE: Handling fetched specializations

	protected void handleSpecializations(JSONObject response)
	{
		// Cleared first, so a failed reply leaves the picker's source list empty.
		owner.specializations.clear();

		try
		{
			if (response != null)
			{
				String responseStatus = response.getString(owner.getResources().getString(R.string.response_str));

				// Only a matching success status opens the dialog; otherwise the handler falls
				// through to dismiss the progress dialog.
				if (responseStatus.equals(owner.getResources().getString(R.string.response_true_str)))
				{
					JSONArray specialisationDetails = response.getJSONArray(owner.getActivity().getResources().getString(R.string.data_str));

					if (specialisationDetails != null)
					{
						for (int i = 0; i < specialisationDetails.length(); i++)
						{
							JSONObject specialisation = specialisationDetails.getJSONObject(i);

							String specialisationId = specialisation.getString("spc_id");
							String specialisationName = specialisation.getString("spc_name");

							// Each map keeps "spc_id" and "spc_name" as keys; e.g.
							// {"spc_id":"2","spc_name":"Cardiology"} becomes spc_id=2,
							// spc_name=Cardiology.
							HashMap<String, String> specialisationData = new HashMap<String, String>();

							specialisationData.put("spc_id", specialisationId);
							specialisationData.put("spc_name", specialisationName);

							owner.specializations.add(specialisationData);
						}
					}

					owner.showSpecializationDialog();
				}
			}

			progressDialog.dismiss();
		}
		catch (JSONException e)
		{
			LogDispatcher.dispatchException(e);
			progressDialog.dismiss();
		}
	}

	protected JSONObject doInBackground(String...args)
	{
		return fetchSpecializations(args);
	}

	protected void onPostExecute(JSONObject response)
	{
		handleSpecializations(response);
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog = new Dialog(owner.getActivity());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Not cancelable, so the dialog stays until the handler closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
