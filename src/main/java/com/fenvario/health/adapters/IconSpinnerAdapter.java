/*
 * Backs a spinner whose rows pair a name with an icon, taking names from the given string array
 * and icons from the given typed array by position. The count is the length of the names array, so
 * the typed array needs at least as many entries. The same row serves the dropdown, since
 * BaseAdapter's default dropdown view delegates to getView.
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

import com.fenvario.health.R;

/*
 * 
 * This class act as a custom adapter for spinner with icon 
 * 
 */

public class IconSpinnerAdapter extends BaseAdapter {

	private Activity activity;
	private String[] names;
	private static LayoutInflater inflater = null;
	TypedArray icons;

	public IconSpinnerAdapter(Activity activity, String[] spinnerNames,
			TypedArray spinnerIcons) {
		this.activity = activity;
		this.names = spinnerNames;
		this.icons = spinnerIcons;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return names.length;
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
		View iconSpinnerView = convertView;
		if (convertView == null)
			iconSpinnerView = inflater.inflate(R.layout.custom_iconspinner,
					null);

		// Views for spinner item and icon
		TextView spinnerName = (TextView) iconSpinnerView
				.findViewById(R.id.spinneritem);
		ImageView spinnerIcon = (ImageView) iconSpinnerView
				.findViewById(R.id.imgview_homeimages);

		// Setting item name and icon on particular field
		spinnerName.setText(names[position]);
		// The icon is set as the view's background, not its image source, so it fills the
		// ImageView's bounds.
		spinnerIcon.setBackgroundResource(icons.getResourceId(position, -1));

		return iconSpinnerView;
	}

}
