/*
 * Lists the medical images already uploaded, with a specialty filter and a search button.
 * loadTypefaces creates the helpers and empty lists and binds the views. loadSession then applies
 * fonts and starts MedicalImagesFetchTask only when a network is available; otherwise it shows the
 * no-internet alert. The specialty field opens a picker dialog whose selection is handled by
 * HistoryPickerItemClickListener.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.adapters.MedicalImagesHistoryAdapter;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.risk.DateHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MedicalImagesHistoryActivity extends BaseActivity {

	EditText specialtyField;
	Button searchButton;
	ListView historyList;
	/**
	 * Both lists start empty in loadTypefaces and are filled only by other classes that receive
	 * this activity.
	 */
	ArrayList<HashMap<String, Object>> historyItems;
	ArrayList searchResults;
	NetworkChecker connectionChecker;
	DateHelper historyTask;
	MedicalImagesHistoryAdapter historyAdapter;
	TextView titleView;

	/**
	 * Only the type "Specialty", matched without regard to case, loads the specialty array and
	 * sets the header; the type is also passed on to the item listener.
	 */
	final void showSpecialtyDialog(final String type){
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.listview_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		String[] typeItems = null;

		TextView tvHeader = (TextView)dialog.findViewById(R.id.tview_header);
		ListView lvListItems = (ListView)dialog.findViewById(R.id.lstview_country);

		if(type.equalsIgnoreCase("Specialty")){
			tvHeader.setText("Select Specialty");
			String[] itemsSpecialty = getResources().getStringArray(R.array.imagespecialtyarray);
			typeItems = itemsSpecialty;
		}
		lvListItems.setAdapter(new ArrayAdapter<String>(this, R.layout.listview_text, typeItems));
		lvListItems.setOnItemClickListener(new HistoryPickerItemClickListener(this, type,dialog));
		dialog.show();
	}

	/**
	 * Despite the name, this creates the helpers and lists and binds the views. It must run before
	 * loadSession, which uses them.
	 */
	private void loadTypefaces(){
		connectionChecker = new NetworkChecker(this);
		historyTask = new DateHelper(this);
		historyItems = new ArrayList<>();
		searchResults = new ArrayList<>();

		titleView = (TextView)findViewById(R.id.tview_medicalimages);
		specialtyField = (EditText)findViewById(R.id.edtxt_specialty);
		searchButton = (Button)findViewById(R.id.btn_search);
		historyList = (ListView)findViewById(R.id.listview_medicalimages);
	}

	private void loadSession(){
		titleView.setTypeface(robotoThinFont);
		specialtyField.setTypeface(BaseActivity.robotoLightItalicFont);
		// Without a connection, no fetch task is started and only the alert is shown, so the list
		// stays empty.
		if(connectionChecker.isNetworkAvailable()){
			new MedicalImagesFetchTask(this).execute();
		}else{
			LogDispatcher.dispatch(this,getResources().getString(R.string.alertheader_str),getResources().getString(R.string.no_internet_str));
		}
	}

	private void setListeners(){
		specialtyField.setOnClickListener(new FilterSpecialtyListener(this));
		searchButton.setOnClickListener(new SearchHistoryClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicalimageshistoryactivity);
		loadTypefaces();
		loadSession();
		setListeners();
	}

}
