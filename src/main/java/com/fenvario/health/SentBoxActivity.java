package com.fenvario.health;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.health.adapters.SentBoxAdapter;
import com.fenvario.health.custom.NetworkChecker;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.risk.DateHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description:	Class implementation to show all the sent private messages.
 */
public class SentBoxActivity extends BaseActivity{
	
	TextView titleText;
	ListView sentList;
	/**
	 * Passed nowhere in this class; it is created in loadTypefaces.
	 */
	DateHelper sentBoxDatabase;
	ArrayList<HashMap<String, String>> sentMessages;
	NetworkChecker connectionDetector;
	SentBoxAdapter sentBoxAdapter;
	
	/**
	 * Method to load all the views & layouts and implement typeface for all the views.
	 */
	
	private void loadTypefaces() {
		connectionDetector = new NetworkChecker(this);
		
		// Created here, and read by the task started in onCreate.
		sentBoxDatabase = new DateHelper(this);
		sentMessages = new ArrayList<>();
		
		
		titleText = (TextView) findViewById(R.id.tview_sentbox);
		sentList = (ListView) findViewById(R.id.lstview_sentboxlist);
		
		titleText.setTypeface(robotoThinFont);
	}
	
	/**
	 * Activity life cycle callback method
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sentbox_activity);
		
		// Must run before the network check, because it creates connectionDetector.
		loadTypefaces();
		
		// Without a connection only an alert is shown, and the sent list stays empty.
		if(connectionDetector.isNetworkAvailable()) {
			new SentBoxLoadTask(this).execute();
		}
		else {
			LogDispatcher.dispatch(this, getResources().getString(R.string.alertheader_str), getResources().getString(R.string.no_internet_str));
		}
	}

}
