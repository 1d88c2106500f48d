/*
 * Fills a list with one text row per entry in a list of string maps, each row showing the entry's
 * "name" and "city" values on two lines. The list is held by reference, so the count and the rows
 * follow whatever the caller's list holds when each call is made. The position serves as both item
 * and id.
 */
package com.fenvario.health.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvario.health.R;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 
 * This class act as a custom adapter for doctors list 
 * whom can be request for new appointment
 * 
 */

public class DoctorRequestAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	/**
	 * Static, so all instances share one inflater, which each new adapter's constructor replaces.
	 */
	private static LayoutInflater inflater = null;

	public DoctorRequestAdapter(Activity activity, ArrayList data) {
		this.activity = activity;
		this.items = data;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View docRequestView = convertView;
		// A recycled row is reused as is, and only a null convertView inflates a new row, with no
		// parent attached.
		if (convertView == null)
			docRequestView = inflater.inflate(R.layout.doctor_request_adapter,
					null);

		HashMap<String, String> patient = new HashMap<String, String>();

		// Each entry must be a HashMap<String,String> or the cast fails. A missing key is
		// concatenated as the text "null".
		patient = (HashMap<String, String>) items.get(position);

		// Views for doctor name and city
		TextView doctorText = (TextView) docRequestView
				.findViewById(R.id.tview_doctor_request);

		// Setting doctor name and city on particular field
		doctorText.setText(patient.get("name") + "\n" + patient.get("city"));

		return docRequestView;
	}

}
