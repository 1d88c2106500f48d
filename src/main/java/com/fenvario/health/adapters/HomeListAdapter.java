/*
 * Drives the home screen list. Each row takes its text from the entry's value under
 * HomeActivity.homeOptionsKey and its icon from the hometab_array typed array at the same
 * position. Text and icon are paired only by index, so the data list and the array must stay in
 * the same order. The text uses HomeActivity's shared lightItalicTypeface.
 */
package com.fenvario.health.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvario.health.HomeActivity;
import com.fenvario.health.R;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 
 * This class act as a custom adapter for home activity
 * 
 */

public class HomeListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	private static LayoutInflater inflater = null;
	TypedArray icons;

	public HomeListAdapter(Activity activity, ArrayList data) {
		this.activity = activity;
		this.items = data;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Obtained once and kept for the adapter's lifetime, because getView reads a resource id
		// from it on every bind.
		icons = this.activity.getResources().obtainTypedArray(
				R.array.hometab_array);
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
		View homeAdapterView = convertView;
		if (convertView == null)
			homeAdapterView = inflater.inflate(R.layout.homelist_adapter, null);

		HashMap<String, String> patient = new HashMap<String, String>();

		// Each entry must be a HashMap<String,String> or this cast fails.
		patient = (HashMap<String, String>) items.get(position);

		// Views for item and image
		TextView homeText = (TextView) homeAdapterView
				.findViewById(R.id.tview_homeoptions);
		ImageView homeImage = (ImageView) homeAdapterView
				.findViewById(R.id.imgview_icon);

		// Setting item font and item text
		homeText.setTypeface(HomeActivity.lightItalicTypeface);

		String[] itemsArray = new String[items.size()];
		String[] iconsName = this.activity.getResources().getStringArray(
				R.array.home_array);

		// Setting items and images on particular field
		homeText.setText(patient.get(HomeActivity.homeOptionsKey));
		// The icon is matched to the row by position. The value -1 is what getResourceId returns
		// when the entry at this index is not a resource reference.
		homeImage.setImageResource(icons.getResourceId(position, -1));

		return homeAdapterView;
	}

}
