/*
 * Spinner adapter that draws both the closed spinner and its dropdown rows through a single
 * buildView method. Each call creates a fresh custom_spinner row that shows the string at that
 * position in the font named by font_RobotoLightItalic.
 */
package com.fenvario.health.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvario.health.R;

/*
 * 
 * This class act as a custom adapter for spinner 
 * 
 */

public class SpinnerAdapter extends ArrayAdapter {

	String[] items;
	Context context;

	Typeface fontTypeface;

	public SpinnerAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);

		this.context = context;
		this.items = objects;
	}

	public View buildView(int position, View convertView, ViewGroup parent) {

		// font and layout inflater
		fontTypeface = Typeface.createFromAsset(context.getAssets(), context
				.getResources().getString(R.string.font_RobotoLightItalic));
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated against the parent with attach set to false, so the parent's layout params
		// apply without the view being added. Because convertView is ignored, every call builds a
		// new row.
		View spinnerAdapter = inflater.inflate(R.layout.custom_spinner, parent,
				false);

		// views in custom_spinner layout
		TextView text = (TextView) spinnerAdapter.findViewById(R.id.spinneritem);

		// setting views data
		text.setText(items[position]);
		text.setTypeface(fontTypeface);

		return spinnerAdapter;

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Returns the same row as the closed spinner, so the dropdown entries look like the
		// selected item.
		return buildView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent);
	}

}
