/*
 * Lists doctor specializations, each row showing the entry's "spc_name" value in the food_adapter
 * layout's text view. Like the other list adapters here, it keeps the caller's list by reference
 * and reports the position as both item and id. Selection handlers must therefore look entries up
 * in their own list.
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

/*
 * 
 * This class act as a custom adapter for the doctor 
 * specialization list
 * 
 */

public class SpecializationAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	/**
	 * Static, so every instance shares the inflater set by the most recent constructor.
	 */
	private static LayoutInflater inflater = null;

	Typeface fontTypeface;

	public SpecializationAdapter(Activity activity, ArrayList data) {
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
		// A recycled row keeps its inflated views, and only the text and typeface are reset below.
		View foodAdapterView = convertView;
		if (convertView == null)
			foodAdapterView = inflater.inflate(R.layout.food_adapter, null);

		// Views for food name
		TextView foodText = (TextView) foodAdapterView
				.findViewById(R.id.tview_foodname);

		// Setting font on textview
		fontTypeface = Typeface.createFromAsset(
				activity.getAssets(),
				activity.getResources().getString(R.string.font_RobotoLightItalic));
		foodText.setTypeface(fontTypeface);

		HashMap<String, String> patient = new HashMap<String, String>();

		// A map without "spc_name" yields null, which the TextView shows as empty text.
		patient = (HashMap<String, String>) items.get(position);

		// Setting food name on particular field
		foodText.setText(patient.get("spc_name"));

		return foodAdapterView;
	}

}
