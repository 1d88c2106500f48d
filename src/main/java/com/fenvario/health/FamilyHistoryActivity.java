/*
 * Shows and edits the patient's family history as a list of member names with linked diagnosis
 * ids. onCreate binds the views and helpers through loadTypefaces, applies typefaces through
 * loadSession and attaches listeners. It then reads the patient's stored record from
 * FamilyHistoryDao and turns its two bracketed, comma-separated strings into the familyNames and
 * diagnosisIds lists; familyNames backs the FamilyHistoryAdapter shown in the list. Deletion goes
 * through a confirmation dialog that openDeleteDialog opens for a given position, and
 * markHistoryUpdated records a flag in shared preferences.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.adapters.FamilyHistoryAdapter;
import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.database.FamilyHistoryDao;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;

public class FamilyHistoryActivity extends BaseActivity {
	//EditText
	EditText diagnosisField;
	EditText memberField;
	//TextView
	TextView headerView;
	//Listview
	ListView historyList;
	//Button
	Button doneButton,addMemberButton;
	//Array
	public ArrayList familyNames;
	public ArrayList diagnosisIds;
	String []diagnosisIdArray;
	String [] memberNameArray;
	int pendingPosition,pendingIndex;
	String pendingMember,pendingDiagnosis,selectedMember,selectedDiagnosis;
	//Options
	String []diagnosisOptions,memberOptions;
	//Adapter
	FamilyHistoryAdapter historyAdapter;
	//Custom Class
	HttpJsonClient helper;
	FamilyHistoryDao dbHelper;
	NetworkChecker connectionChecker;
	/**
	 * Displays confirmation dialog for deleting a family history entry
	 * */
	private void showDeleteDialog(final int position){
		final Dialog dialog = new Dialog(FamilyHistoryActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.option_alertdialog);
		TextView headerView = (TextView)dialog.findViewById(R.id.tview_header);
		TextView descriptionView = (TextView)dialog.findViewById(R.id.tview_description);
		Button rateButton = (Button)dialog.findViewById(R.id.btn_yes);
		Button shareButton = (Button)dialog.findViewById(R.id.btn_no);
		headerView.setText(getResources().getString(R.string.deleteheader_str));
		// Not cancelable, so the back key cannot dismiss it; one of the two buttons has to be
		// pressed.
		dialog.setCancelable(false);
		descriptionView.setText(getResources().getString(R.string.deletedescription_str));
		dialog.show();
		// Setting typeface for views.
		headerView.setTypeface(robotoLightItalicFont);
		descriptionView.setTypeface(robotoLightItalicFont);
		rateButton.setTypeface(robotoLightItalicFont);
		shareButton.setTypeface(robotoLightItalicFont);
		// The yes button's listener receives the list position to remove; the no button's listener
		// receives only the dialog.
		rateButton.setOnClickListener(new FamilyRemoveClick(FamilyHistoryActivity.this, position, dialog));
		shareButton.setOnClickListener(new FamilyDialogDismissClick(FamilyHistoryActivity.this, dialog));
	}

	/**
	 * Lets the list item click listener open the delete dialog
	 * */
	static void openDeleteDialog(FamilyHistoryActivity activity, int position) {
		// Static and package-visible, it gives code holding an activity reference a way into the
		// private showDeleteDialog.
		activity.showDeleteDialog(position);
	}
	
	/**
	 * Displays dialog listing options for diagnosis and family member
	 * */
	final void showListDialog(final String hintValue){
		final Dialog dialog = new Dialog(FamilyHistoryActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.listview_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView headerView = (TextView)dialog.findViewById(R.id.tview_header);
		ListView choiceListView = (ListView)dialog.findViewById(R.id.lstview_country);
		String[] listItemsArray = null;
		// The hint is matched case-insensitively against the diagnosis_hint and familymember_str
		// resources to pick the header and the options array.
		if(hintValue.equalsIgnoreCase(getString(R.string.diagnosis_hint))){
			headerView.setText("Select diagnosis");
			listItemsArray = getResources().getStringArray(R.array.diagnosis_array);
		}else if(hintValue.equalsIgnoreCase(getString(R.string.familymember_str))){
			headerView.setText("Select family member");
			listItemsArray = getResources().getStringArray(R.array.familymember_array);
		}
		ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(FamilyHistoryActivity.this, R.layout.listview_text, listItemsArray);
		choiceListView.setAdapter(itemsAdapter);
		choiceListView.setOnItemClickListener(new FamilyPickItemListener(FamilyHistoryActivity.this, hintValue, dialog));
		dialog.show();
	}
	/**
	 * Creates the helpers and lists and binds the views of the layout
	 * */
	private void loadTypefaces(){
		// onCreate depends on dbHelper and both lists existing once this returns.
		dbHelper = new FamilyHistoryDao(this);
		helper= new HttpJsonClient();
		connectionChecker = new NetworkChecker(this);
		familyNames = new ArrayList();
		diagnosisIds = new ArrayList();
		diagnosisField = (EditText)findViewById(R.id.spin_diagnosis);
		diagnosisOptions = getResources().getStringArray(R.array.diagnosis_array);
		memberField = (EditText)findViewById(R.id.spin_member);
		memberOptions = getResources().getStringArray(R.array.familymember_array);

		historyList = (ListView)findViewById(R.id.listview_familyhistory);
		doneButton = (Button)findViewById(R.id.btn_done);
		addMemberButton = (Button)findViewById(R.id.btn_addmember);
		headerView = (TextView)findViewById(R.id.tview_familyhistoryheader);

	}
	/**
	 * Applies the typefaces to the views
	 * */
	private void loadSession() {
		headerView.setTypeface(robotoThinFont);
		doneButton.setTypeface(robotoRegularFont);
		addMemberButton.setTypeface(robotoRegularFont);
		diagnosisField.setTypeface(robotoLightItalicFont);
		memberField.setTypeface(robotoLightItalicFont);

	}
	/**
	 * Sets the click listeners of the views
	 * */
	private void setListeners() {
		diagnosisField.setOnClickListener(new DiagnosisHintClick(FamilyHistoryActivity.this));
		memberField.setOnClickListener(new FamilyMemberHintClick(FamilyHistoryActivity.this));
		addMemberButton.setOnClickListener(new FamilyAddClick(FamilyHistoryActivity.this)); 
		historyList.setOnItemClickListener(new FamilyItemClickListener(FamilyHistoryActivity.this));
		doneButton.setOnClickListener(new FamilySaveClick(FamilyHistoryActivity.this));
	}
	/**
	 * Marks the family history as updated in the preferences
	 * */
	final void markHistoryUpdated(){
		// Mode 0 is MODE_PRIVATE; commit writes the "familyupdate" flag synchronously before
		// returning.
		SharedPreferences sharedPreference = this.getSharedPreferences(getString(R.string.prefecountoffrec), 0);
		SharedPreferences.Editor editor = sharedPreference.edit();
		editor.putBoolean("familyupdate", true);
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.familyhistory_activity);
		loadTypefaces();
		loadSession();
		setListeners();
		// The DAO is opened just for the lookup and closed before parsing, so the connection is
		// not held while the list is built.
		dbHelper.open();
		HashMap<String, String> map = new HashMap<String, String>();
		map = dbHelper.findByPatient(Integer.parseInt(patientId));
		dbHelper.close();
		try {
			if(!map.isEmpty()){
				// For example, a stored id string "[3, 7,12]" loses its brackets, and the split on
				// commas with surrounding whitespace gives "3", "7" and "12"; "[]" leaves an empty
				// string and adds nothing. A missing key makes replaceAll throw, which the catch
				// below logs, leaving the lists as filled so far.
				String familyDiagnosisId = map.get(getString(R.string.tag_familydiagnosisid)).replaceAll("\\[", "").replaceAll("\\]","");
				if(!familyDiagnosisId.trim().equals("")){
					//Converting diagnosis ids string to array 
					diagnosisIdArray = familyDiagnosisId.split("\\s*,\\s*");
					for (int i = 0; i < diagnosisIdArray.length; i++) {
						diagnosisIds.add(diagnosisIdArray[i]);
					}
				}
				// Member names are parsed the same way, so a name containing a comma splits into
				// two entries.
				String familyHistoryName = map.get(getString(R.string.tag_familyhistoryname)).replaceAll("\\[", "").replaceAll("\\]","");
				if(!familyHistoryName.trim().equals("")){
					//Converting family history name string to array
					memberNameArray = familyHistoryName.split("\\s*,\\s*");
					for (int i = 0; i < memberNameArray.length; i++) {
						familyNames.add(memberNameArray[i]);
					}
				}
			}
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
		try {
			// The adapter gets familyNames even when nothing was parsed, so an empty record shows
			// an empty list.
			historyAdapter = new FamilyHistoryAdapter(FamilyHistoryActivity.this, familyNames);
			historyList.setAdapter(historyAdapter);
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
	}
}
