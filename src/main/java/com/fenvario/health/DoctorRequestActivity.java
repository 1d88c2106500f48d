/*
 * Shows an incoming doctor request with the doctor's name and city from intent extras. Accept is
 * handled by DoctorRequestClickListener and not-now by CloseClickListener, and both are given this
 * activity.
 */
package com.fenvario.health;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class DoctorRequestActivity extends BaseActivity {
	
	TextView doctorNameView;
	TextView doctorTextView;
	Button acceptButton;
	Button notNowButton;
	
	String name;
	String city;
	String relationId;
	
	private void loadExtras() {
		Intent extraIntent = getIntent();
		Bundle extras = extraIntent.getExtras();
	    name  = extras.getString("name");
	    city  = extras.getString("city");
	    // relation_id comes from the same extras as name and city, read through getStringExtra; it
	    // is stored but not shown.
	    relationId = extraIntent.getStringExtra("relation_id");
	    doctorNameView = (TextView) findViewById(R.id.tview_doctor_name);
		doctorTextView = (TextView) findViewById(R.id.tview_doctor_text);
		acceptButton = (Button) findViewById(R.id.btn_accept);
		notNowButton = (Button) findViewById(R.id.btn_not_now);
		// Name and city appear on two lines of a single view.
		doctorNameView.setText(name + "\n" + city); 
	}
	
	private void applyTypefaces() {
		doctorNameView.setTypeface(robotoLightItalicFont);
		doctorTextView.setTypeface(robotoLightItalicFont);
	}
	
	private void attachListeners() {
		acceptButton.setOnClickListener(new DoctorRequestClickListener(this));
		notNowButton.setOnClickListener(new CloseClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_request_activity);
		loadExtras();
		applyTypefaces();
		attachListeners();
	}

}
