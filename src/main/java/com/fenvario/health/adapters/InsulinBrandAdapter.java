/*
 * Lists insulin brand names, one per row of the food_adapter layout. Each name is read from the
 * entry map under the key held in the tag_insulinbrandname string resource. Rows are recycled when
 * the list supplies a convertView, but the typeface is rebuilt from assets on every bind.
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
 * This class act as a custom adapter for insulin brand
 * items list
 * 
 */

public class InsulinBrandAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	private static LayoutInflater inflater = null;

	/**
	 * Holds only the most recent typeface, since getView overwrites it on each call.
	 */
	Typeface fontTypeface;

	public InsulinBrandAdapter(Activity activity, ArrayList data) {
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
		View insulinAdapterView = convertView;
		// Shares food_adapter with SpecializationAdapter, so the brand name goes into
		// tview_foodname.
		if (convertView == null)
			insulinAdapterView = inflater.inflate(R.layout.food_adapter, null);

		// Views for insulin brand name
		TextView insulinText = (TextView) insulinAdapterView
				.findViewById(R.id.tview_foodname);

		// Setting font on textview
		fontTypeface = Typeface.createFromAsset(
				activity.getAssets(),
				activity.getResources().getString(R.string.font_RobotoLightItalic));
		insulinText.setTypeface(fontTypeface);

		HashMap<String, String> insulin = new HashMap<String, String>();

		// Entries must be HashMap<String,String>. A map lacking the brand key gives setText a
		// null, which TextView shows as empty text.
		insulin = (HashMap<String, String>) items.get(position);

		// Setting insulin brand name on particular field
		insulinText.setText(insulin.get(activity.getResources().getString(
				R.string.tag_insulinbrandname)));

		return insulinAdapterView;
	}

}
