/*
 * Shows a list of prescriptions, each row filling eight text views from a string map: added time,
 * medicine, dosage, strength with units, quantity, frequency, mode and end date. The constructor
 * stores the caller's list and a layout inflater, and getCount and getView read that list by
 * position. Every text view is set again on each bind, so recycled rows keep no values from a
 * previous position.
 */
package com.fenvario.health.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvario.health.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PrescriptionsAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	/**
	 * Static, so all instances share it and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	Typeface typeface;
	
	public PrescriptionsAdapter (Activity act,ArrayList data){
		activity=act;items=data;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View view, ViewGroup parent) {
		
		if(view == null){
			view = inflater.inflate(R.layout.myprescriptions_adapter, null);
		}
		TextView tviewAddedTime = (TextView) view.findViewById(R.id.tview_added);
		TextView tviewMedicine = (TextView) view.findViewById(R.id.tview_medicine);
		TextView tviewDosage = (TextView) view.findViewById(R.id.tview_dosage);
		TextView tviewStrenth = (TextView) view.findViewById(R.id.tview_strenth);
		TextView tviewQty = (TextView) view.findViewById(R.id.tview_qty);
		TextView tviewFrequency = (TextView) view.findViewById(R.id.tview_frequency);
		TextView tviewMode = (TextView) view.findViewById(R.id.tview_mode);
		TextView tviewEndDate = (TextView) view.findViewById(R.id.tview_enddate);
		// The font is loaded from assets on every bind, then applied to each of the eight text
		// views.
		typeface = Typeface.createFromAsset( activity.getAssets(),  activity.getResources().getString(R.string.font_RobotoLightItalic));
		tviewAddedTime.setTypeface(typeface);
		tviewMedicine.setTypeface(typeface);
		tviewDosage.setTypeface(typeface);
		tviewStrenth.setTypeface(typeface);
		tviewQty.setTypeface(typeface);
		tviewFrequency.setTypeface(typeface);
		tviewMode.setTypeface(typeface);
		tviewEndDate.setTypeface(typeface);
		HashMap<String, String> prescriptions = new HashMap<String, String>();
		// Each element must be a HashMap of strings, or the cast throws ClassCastException.
		prescriptions	= (HashMap<String, String>) items.get(position);
		// These keys are literal strings and must match the ones used where the maps are built.
		tviewAddedTime.setText(prescriptions.get("added"));
		tviewMedicine.setText(prescriptions.get("medicine_name"));
		tviewDosage.setText(prescriptions.get("dosage"));
		// Strength and units are joined with no separator, so "500" and "mg" show as "500mg"; a
		// missing value shows as "null".
		tviewStrenth.setText(prescriptions.get("strenth") + prescriptions.get("strenthunits"));
		tviewQty.setText(prescriptions.get("qty"));
		tviewFrequency.setText(prescriptions.get("frequency"));
		tviewMode.setText(prescriptions.get("mode"));
		// Only the end date key is looked up from a string resource.
		tviewEndDate.setText(prescriptions.get(activity.getString(R.string.tag_enddate)));
	    return view;
		
	}
	

}
