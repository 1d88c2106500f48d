/*
 * Fetches the session patient's laboratory values from the server and stores each returned record
 * in the local laboratory database. The patient id is read from the session when the task is
 * built. A non-cancelable progress dialog is shown on the UI thread, then the GET request runs in
 * the background. saveLaboratoryResults then parses the reply on the UI thread, inserts one row
 * per array element and dismisses the dialog on success or on a caught JSON or number error.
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
import com.fenvario.health.database.LaboratoryDatabase;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaboratorySyncTask extends AsyncTask<String, Void, JSONObject> {

	/**
	 * Holds the server reply. It stays null if the single execution's request throws, so the save
	 * step then skips all parsing.
	 */
	JSONObject response;
	
	Context context;
	
	HttpJsonClient httpClient;
	
	Dialog progressDialog;
	
	SessionManager sessionManager;
	
	LaboratoryDatabase labDao;
	
	String patientId;
	
	public LaboratorySyncTask(Context context) {
		
		this.context = context;
		
		httpClient = new HttpJsonClient();
		
		sessionManager = new SessionManager(context);
		
		labDao = new LaboratoryDatabase(context);
		
		loadPatientId();

	}
	
	
	/**
	 * Called from the constructor. A failed login check or session read is logged and leaves
	 * patientId null, and that null is then sent as the request parameter.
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

        // Built on the UI thread in onPreExecute and made non-cancelable so the user cannot leave
        // it while the save is still running.
        progressDialog = new Dialog(context);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressDialog.setContentView(R.layout.progress);

        progressDialog.getWindow().setBackgroundDrawable(

                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        progressDialog.setCancelable(false);

        progressDialog.show();

    }
	
	
	
	/**
	 * Runs on a worker thread with patientId as the only parameter. Exceptions are logged and the
	 * current response, null on failure, is returned so onPostExecute always runs.
	 */
	protected JSONObject doInBackground(String... args) {
		
		try {
			
			ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
			
			parameters.add(new BasicNameValuePair(context.getResources().getString(R.string.tag_patientid), patientId));
			
			response = httpClient.request(context.getResources().getString(R.string.base_url) + 
					context.getResources().getString(R.string.fetchlaboratory_url), "GET", parameters);
			
		} catch (Exception e) {
			
			LogDispatcher.dispatchException(e);
			
		}
		
		return response;
		
	}
	
	
	
	protected void onPostExecute(JSONObject result) {
		
		saveLaboratoryResults(result);
		
	}
	
	
	
	protected void saveLaboratoryResults(JSONObject response) {
		
		try {
			
			if(response != null) {
				
				// The status is read with getString, so a reply without the status key throws
				// JSONException and nothing is stored.
				String code = response.getString(context.getResources().getString(R.string.response_str));
				
				if(code.equals(context.getResources().getString(R.string.response_true_str))) {
					
					JSONArray data = response.getJSONArray(context.getResources().getString(R.string.data_str));
					
					if(data != null) {
						
						// The store is opened and closed around each insert, so a failure partway
						// keeps the rows written before it and drops the rest.
						for (int i = 0; i < data.length(); i++) {
							
							JSONObject c = data.getJSONObject(i);
							
							String randomBlood;
							
							String fastingBlood;
							
							String hba1c;
							
							String hdlc;
							
							String ldlc;
							
							String totalChol;
							
							String triglycerides;
							
							String creatinine;
							
							String uAcid;
							
							String ogtt;
							
							String preMeal;
							
							String postMeal;
							
							String urineAlb;
							
							String hsCrp;
							
							String uProt;
							
							String uRbc;
							
							String calcium;
							
							String magnesium;
							
							String serumHomo;
							
							String recordDate;
							
							String pid;
							
							String vitalId;
							
							// Every key name comes from a string resource, so a changed server
							// field name is matched by editing the resource. All values except the
							// patient id and vital-signs id reach the store as strings.
							randomBlood = c.getString(context.getString(R.string.tag_randomblood));
							
							fastingBlood = c.getString(context.getString(R.string.tag_fastingblood));
							
							hba1c = c.getString(context.getString(R.string.tag_HBA1C));
							
							hdlc = c.getString(context.getString(R.string.tag_HDLC));
							
							ldlc = c.getString(context.getString(R.string.tag_LDLC));
							
							totalChol = c.getString(context.getString(R.string.tag_totalcholesterol));
							
							triglycerides = c.getString(context.getString(R.string.tag_triglycerides));
							
							creatinine = c.getString(context.getString(R.string.tag_creatinine));
							
							uAcid = c.getString(context.getString(R.string.tag_URICacid));
							
							ogtt = c.getString(context.getString(R.string.tag_plasmaogtt));
							
							preMeal = c.getString(context.getString(R.string.tag_preprandial));
							
							postMeal = c.getString(context.getString(R.string.tag_postprandial));
							
							urineAlb = c.getString(context.getString(R.string.tag_urinealbumin));
							
							hsCrp = c.getString(context.getString(R.string.tag_hsCRP));
							
							uProt = c.getString(context.getString(R.string.tag_urineprotein));
							
							uRbc = c.getString(context.getString(R.string.tag_urinerbc));
							
							calcium = c.getString(context.getString(R.string.tag_calcium));
							
							magnesium = c.getString(context.getString(R.string.tag_magnesium));
							
							serumHomo = c.getString(context.getString(R.string.tag_serumhomocestein));
							
							recordDate = c.getString(context.getString(R.string.tag_recorddate));
							
							pid = c.getString(context.getResources().getString(R.string.tag_patientid));
							
							vitalId = c.getString(context.getString(R.string.tag_vitalsignsid));
							
							// Every getString above runs before this open(), so a missing key
							// raises JSONException while the database is closed. That is why the
							// JSONException catch does not close it.
							labDao.open();
							
							// Only pid and vitalId are parsed, inside this call and after open().
							// A non-numeric or out-of-range value stops the loop, and later
							// records stay unsaved.
							labDao.insertLaboratory(randomBlood, fastingBlood, hba1c, hdlc, ldlc, totalChol, triglycerides, creatinine, uAcid, ogtt, 
								preMeal, postMeal, urineAlb, hsCrp, uProt, uRbc, calcium, magnesium, serumHomo, recordDate, Integer.parseInt(pid), Integer.parseInt(vitalId));
							
							labDao.close();
						}
						
					}
					
				}
				
			}
			
			progressDialog.dismiss();
			
		} catch (JSONException e) {
			
			progressDialog.dismiss();
			
			LogDispatcher.dispatchException(e);
			
		} catch (NumberFormatException e) {
			
			// Only the integer parsing after open() throws this, so the store is open here.
			labDao.close();
			
			progressDialog.dismiss();
			
			LogDispatcher.dispatchException(e);
			
		}
		
	}
	
	
}
