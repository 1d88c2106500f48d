/*
 * Runs the doctor search for ConsultDoctorFragment and fills its results list. onPreExecute shows
 * a modal progress dialog, and doInBackground POSTs the picked categoryId and the typed place.
 * onPostExecute turns each returned doctor into a map in owner.doctors, sets a new
 * DoctorListAdapter on the list and installs DoctorItemClickListener for taps. A rejected reply
 * empties the list and shows the server's message, and a null reply just shows an empty list.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.R;
import com.fenvario.health.adapters.DoctorListAdapter;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DoctorsListTask extends AsyncTask<String, Void, JSONObject>
{
	final ConsultDoctorFragment owner;
	/**
	 * Created in onPreExecute and closed on each path of handleDoctors, including the JSON-error
	 * path.
	 */
	Dialog progressDialog;

	DoctorsListTask(ConsultDoctorFragment owner)
	{
		this.owner = owner;
	}

	protected JSONObject fetchDoctors(String...args)
	{
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Both values come from the fragment: categoryId from the category pick, and
			// searchPlace copied from the place field by SearchClickListener.
			params.add(new BasicNameValuePair("categories", owner.categoryId));
			params.add(new BasicNameValuePair("search", owner.searchPlace));
			// The result is stored on the fragment. If the request throws, null is stored and
			// returned.
			owner.doctorsResponse = owner.jsonParser.request(owner.getResources().getString(R.string.base_url) + owner.getResources().getString(R.string.fetchdoctorslist_url), "POST", params);
		}
		catch (Exception e)
		{
			LogDispatcher.dispatchException(e);
			owner.doctorsResponse = null;
		}

		return owner.doctorsResponse;
	}

	// NOTE: Handling doctors response and populating the list

	protected void handleDoctors(JSONObject response)
	{
		// Cleared before parsing so every outcome starts from an empty result list.
		owner.doctors.clear();

		try
		{
			if (response != null)
			{
				String responseStatus = response.getString(owner.getResources().getString(R.string.response_str));

				if (responseStatus.equals(owner.getResources().getString(R.string.response_true_str)))
				{
					JSONArray doctorsDetails = response.getJSONArray(owner.getString(R.string.data_str));

					if (doctorsDetails != null)
					{
						for (int i = 0; i < doctorsDetails.length(); i++)
						{
							JSONObject doctor = doctorsDetails.getJSONObject(i);

							String doctorId = doctor.getString("doctor_id");
							// "cat_id" is read twice, so CDId and CatId always hold the same
							// value; e.g. an item with "doctor_id":"7" and "cat_id":"3" yields
							// DocId 7, CDId 3 and CatId 3.
							String categoryDoctorId = doctor.getString("cat_id");
							String doctorImage = doctor.getString("userfile");
							String categoryId = doctor.getString("cat_id");
							String categoryName = doctor.getString("category");
							String specializationId = doctor.getString("speciality");
							String specializationName = doctor.getString("spc_name");
							String doctorQualification = doctor.getString("qualification");
							String doctorExpertise = doctor.getString("expertise");
							String doctorEmail = doctor.getString("email");
							String doctorPhone = doctor.getString("phone");
							String doctorCountry = doctor.getString("country");
							String doctorState = doctor.getString("state");
							String doctorCity = doctor.getString("city");
							String doctorAge = doctor.getString("age");
							String doctorGender = doctor.getString("gender");
							// A missing key in any item throws JSONException, which ends the loop;
							// the adapter and click listener are then not set, and only the
							// progress dialog is closed.
							String doctorName = doctor.getString("name");

							HashMap<String, String> doctor_data = new HashMap<String, String>();

							doctor_data.put("DocId", doctorId);
							doctor_data.put("CDId", categoryDoctorId);
							doctor_data.put("DocImage", doctorImage);
							doctor_data.put("CatId", categoryId);
							doctor_data.put("CatName", categoryName);
							doctor_data.put("SpecialityId", specializationId);
							doctor_data.put("SpecialityName", specializationName);
							doctor_data.put("DocQualification", doctorQualification);
							doctor_data.put("DocExpertise", doctorExpertise);
							doctor_data.put("DocEmail", doctorEmail);
							doctor_data.put("DocPhone", doctorPhone);
							doctor_data.put("DocCountry", doctorCountry);
							doctor_data.put("DocState", doctorState);
							doctor_data.put("DocCity", doctorCity);
							doctor_data.put("DocAge", doctorAge);
							doctor_data.put("DocGender", doctorGender);
							doctor_data.put("DocName", doctorName);

							owner.doctors.add(doctor_data);
						}

						// A fresh adapter is created on each successful search rather than
						// updating the previous one.
						owner.doctorsAdapter = new DoctorListAdapter(owner.getActivity(), owner.doctors);
						owner.doctorsList.setAdapter(owner.doctorsAdapter);

						// NOTE: On clicking a doctor, open that doctor's profile

						owner.doctorsList.setOnItemClickListener(new DoctorItemClickListener(this));
					}

					progressDialog.dismiss();
				}
				else
				{
					// owner.doctors is already empty here from the clear at the top, so the list
					// shows no rows.
					owner.doctorsAdapter = new DoctorListAdapter(owner.getActivity(), owner.doctors);
					owner.doctors.clear();
					owner.doctorsList.setAdapter(owner.doctorsAdapter);
					progressDialog.dismiss();
					// Example: a message of "No doctors found" with searchPlace "Paris" shows "No
					// doctors found for Paris". If the reply lacks the message key, the
					// JSONException path runs instead.
					LogDispatcher.dispatch(owner.getActivity(), owner.getResources().getString(R.string.alertheader_str), response.getString(owner.getString(R.string.message_str)) + " for " + owner.searchPlace);
				}
			}
			else
			{
				// A null reply, from a failed or thrown request, shows an empty list without any
				// alert.
				owner.doctorsAdapter = new DoctorListAdapter(owner.getActivity(), owner.doctors);
				owner.doctorsList.setAdapter(owner.doctorsAdapter);
				progressDialog.dismiss();
			}
		}
		catch (JSONException e)
		{
			LogDispatcher.dispatchException(e);
			progressDialog.dismiss();
		}

	}

	protected JSONObject doInBackground(String...args)
	{
		return fetchDoctors(args);
	}

	protected void onPostExecute(JSONObject response)
	{
		handleDoctors(response);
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
