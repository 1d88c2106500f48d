/*
 * Loads the categories for the specialization chosen in AskQuestionFragment and opens that
 * fragment's category picker. onPreExecute shows a modal progress dialog on the UI thread,
 * doInBackground runs the GET request off that thread, and onPostExecute parses the reply into
 * owner.categories before calling showCategoryDialog. The progress dialog is the state the three
 * steps share, and every path through the handler dismisses it.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CategoryFetchTask extends AsyncTask<String, Void, JSONObject>
{
	final AskQuestionFragment owner;
	/**
	 * Stays null when the request throws, so the handler then sees null and only dismisses the
	 * progress dialog.
	 */
	JSONObject response;
	Dialog progressDialog;

	CategoryFetchTask(AskQuestionFragment owner)
	{
		this.owner = owner;
	}

	protected JSONObject fetchCategories(String...args)
	{
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("spc_id", owner.selectedSpecialization));
			response = owner.jsonRequester.request(owner.getResources().getString(R.string.base_url) + owner.getResources().getString(R.string.fetchcatagory_url), "GET", params);
		}
		catch (Exception e)
		{
			LogDispatcher.dispatchException(e);
		}

		return response;
	}

	// NOTE: HANDLING CATEGORIES LIST

	protected void handleCategories(JSONObject response)
	{
		// Cleared first, so any failure below leaves the picker's list empty rather than holding
		// the previous specialization's categories.
		owner.categories.clear();

		try
		{
			if (response != null)
			{
				String responseStatus = response.getString(owner.getResources().getString(R.string.response_str));

				// Only a status equal to the success string fills the list and opens the dialog;
				// any other status just closes the progress dialog.
				if (responseStatus.equals(owner.getResources().getString(R.string.response_true_str)))
				{
					JSONArray categoriesDetails = response.getJSONArray(owner.getActivity().getResources().getString(R.string.data_str));

					if (categoriesDetails != null)
					{
						for (int i = 0; i < categoriesDetails.length(); i++)
						{
							JSONObject categoryDetails = categoriesDetails.getJSONObject(i);

							String categoryId = categoryDetails.getString("id");
							String categoryName = categoryDetails.getString("category");

							// Each entry keeps the server's "id" and "category" field names as its
							// map keys.
							HashMap<String, String> category = new HashMap<String, String>();

							category.put("id", categoryId);
							category.put("category", categoryName);

							owner.categories.add(category);
						}
					}

					owner.showCategoryDialog();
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
		return fetchCategories(args);
	}

	protected void onPostExecute(JSONObject response)
	{
		handleCategories(response);
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog = new Dialog(owner.getActivity());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
