/*
 * Lists doctor requests: onCreate binds a list view and a header, attaches
 * DoctorRequestItemClickListener, then starts FetchDoctorRequestListTask with this activity.
 */
package com.fenvario.health;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.adapters.DoctorRequestAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorRequestListActivity extends BaseActivity {

	ListView requestListView;
	TextView headerView;
	DoctorRequestAdapter adapter;
	ArrayList<HashMap<String, String>> requestItems;
	

	private void bindViews(){
		requestItems = new ArrayList<>();
		requestListView = (ListView) findViewById(R.id.lstview_doctor_req_list);
		headerView = (TextView) findViewById(R.id.tview_header);
	}
	
	private void applyTypefaces() {
		headerView.setTypeface(robotoThinFont);
	}

	private void attachListeners() {
		requestListView.setOnItemClickListener(new DoctorRequestItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_request_list_activity);
		bindViews();
		applyTypefaces();
		attachListeners();
		// Started last, so the list view, its click listener and the empty requestItems list
		// already exist when the task runs.
		new FetchDoctorRequestListTask(this).execute();
	}

}
