/*
 * Fetches the categories under the specialization picked in ConsultDoctorFragment and shows them
 * in its category dialog. onPreExecute puts up a non-cancelable progress dialog, doInBackground
 * sends specializationId as spc_id in a GET request, and onPostExecute rebuilds owner.categories
 * from the reply and calls showCategoryDialog. Each branch of the handler dismisses the progress
 * dialog itself.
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

class CategoryListTask extends AsyncTask<String, Void, JSONObject>
{
	final ConsultDoctorFragment owner;
	/**
	 * Written on the background thread and returned from it; it stays null if the request throws.
	 */
	JSONObject response;
	Dialog progressDialog;

	CategoryListTask(ConsultDoctorFragment owner)
	{
		this.owner = owner;
	}

	protected JSONObject fetchCategoriesForSpecialization(String...args)
	{
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("spc_id", owner.specializationId));
			response = owner.jsonParser.request(owner.getResources().getString(R.string.base_url) + owner.getResources().getString(R.string.fetchcatagory_url), "GET", params);
		}
		catch (Exception e)
		{
			LogDispatcher.dispatchException(e);
		}

		return response;
	}

	// NOTE: Fetching categories under specialization

	protected void handleCategoriesResult(JSONObject response)
	{
		// Emptied up front so a failed or rejected reply leaves no categories from an earlier
		// specialization behind.
		owner.categories.clear();

		try
		{
			if (response != null)
			{
				String responseStatus = response.getString(owner.getResources().getString(R.string.response_str));

				// The status string must equal the success string exactly; any other status, a
				// null reply or a malformed reply only closes the progress dialog without opening
				// the picker.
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

							// Example: an item {"id":"4","category":"Skin"} becomes the map id=4,
							// category=Skin, which CategoryItemListener later reads back by the
							// same keys.
							HashMap<String, String> category = new HashMap<String, String>();

							category.put("id", categoryId);
							category.put("category", categoryName);

							owner.categories.add(category);
						}
					}

					owner.showCategoryDialog();
					progressDialog.dismiss();
				}
				else
					progressDialog.dismiss();
			}
			else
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
		return fetchCategoriesForSpecialization(args);
	}

	protected void onPostExecute(JSONObject response)
	{
		handleCategoriesResult(response);
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog = new Dialog(owner.getActivity());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Not cancelable, so back cannot close it; only the result handler dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
