/*
 * Downloads the session patient's medication list and stores one local row per returned entry. The
 * constructor captures the patient id from the session, and onPreExecute shows a non-cancelable
 * dialog. doInBackground performs the GET, and onPostExecute passes the reply to saveMedications.
 * That method parses each entry on the UI thread, converts quantity and patient id to int, inserts
 * the row and finally dismisses the dialog.
 */
package com.fenvario.health.sync;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.R;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.database.MedicationStore;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicationSyncTask extends AsyncTask<String, Void, JSONObject> {

	/**
	 * Holds the reply from the single execution. It remains null when the request throws, which
	 * makes saveMedications store nothing.
	 */
	JSONObject response;
	
	Context context;
	
	HttpJsonClient httpClient;
	
	SessionManager sessionManager;
	
	MedicationStore medicationDao;
	
	Dialog progressDialog;
	
	String patientId;
	
	public MedicationSyncTask(Context context) {
		
		this.context = context;
		
		httpClient = new HttpJsonClient();
		
		sessionManager = new SessionManager(context);
		
		medicationDao = new MedicationStore(context);
		
		loadPatientId();

	}
	
	
	
	/**
	 * Runs in the constructor. Failures are logged and leave patientId null, which is still sent
	 * as the request parameter.
	 */
	private void loadPatientId() {
		
		try {
			
			sessionManager.requireLogin();
			
			patientId = (String) sessionManager.getSessionDetails().get(SessionManager.patientIdKey);
			
		} catch (Exception e) {
			
			LogDispatcher.dispatchException(e);
		}
	}
	
	
	@Override

    protected void onPreExecute() {

        super.onPreExecute();

        // Created on the UI thread and not cancelable, so it stays visible until one of the
        // dismiss calls in saveMedications.
        progressDialog = new Dialog(context);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressDialog.setContentView(R.layout.progress);

        progressDialog.getWindow().setBackgroundDrawable(

                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        progressDialog.setCancelable(false);

        progressDialog.show();

    }
	
	
	
	/**
	 * Background GET with patientId as its only parameter. Exceptions are logged and not rethrown,
	 * so onPostExecute still runs.
	 */
	protected JSONObject doInBackground(String... args) {
		
		try {
			
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			
			parameters.add(new BasicNameValuePair(context.getResources().getString(R.string.tag_patientid), patientId));
			
			response = httpClient.request(context.getResources().getString(R.string.base_url) + 
					context.getResources().getString(R.string.fetchmedications_url), "GET", parameters);
			
		} catch (Exception e) {
			
			LogDispatcher.dispatchException(e);
			
		}
		
		return response;
		
	}
	
	
	
	protected void onPostExecute(JSONObject result) {
		
		saveMedications(result);
		
	}
	
	
	
	protected void saveMedications(JSONObject response) {
		
		try {
			
			if(response != null) {
				
				String code = response.getString(context.getResources().getString(R.string.response_str));
				
				if(code.equals(context.getResources().getString(R.string.response_true_str))) {
					
					JSONArray data = response.getJSONArray(context.getResources().getString(R.string.data_str));
					
					if(data != null) {
						
						// Rows are written one at a time with their own open and close, so an
						// error midway keeps the earlier rows and skips the rest.
						for (int i = 0; i < data.length(); i++) {
							
							JSONObject c = data.getJSONObject(i);
							
							String medDate;
							
							String addedName;
							
							String medicine;
							
							String dosage;
							
							String strength;
							
							String quantity;
							
							String frequency;
							
							String mode;
							
							String endDate;
							
							String pid;
							
							// Every field plus the patient id must be present in each entry. A
							// missing key throws JSONException before anything for that entry is
							// written.
							medDate = c.getString("medication_date");
							
							addedName = c.getString("added_name");
							
							medicine = c.getString("medicine");
							
							dosage = c.getString("dosage");
							
							strength = c.getString("strenth");
							
							quantity = c.getString("quantity");
							
							frequency = c.getString("frequency");
							
							mode = c.getString("mode");
							
							endDate = c.getString("end_date");
							
							pid = c.getString(context.getResources().getString(R.string.tag_patientid));
							
							// Both numbers are parsed before open(), so a bad quantity or patient
							// id throws NumberFormatException with the store closed. For that
							// reason the NumberFormatException catch has no close call.
							int quantityValue = Integer.parseInt(quantity);
							
							int pidValue = Integer.parseInt(pid);
							
							medicationDao.open();
							
							medicationDao.insertMedication(medDate, addedName, medicine, dosage, strength, quantityValue, frequency, mode, endDate, pidValue);
							
							medicationDao.close();
						}
						
					}
					
				}
				
			}
			
			progressDialog.dismiss();
			
		} catch (JSONException e) {
			
			progressDialog.dismiss();
			
			LogDispatcher.dispatchException(e);
			
		} catch (NumberFormatException e) {
			
			progressDialog.dismiss();
			
			LogDispatcher.dispatchException(e);
			
		}
		
	}
	
	
}
