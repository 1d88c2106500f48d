/*
 * Shows each food entry as a two-line row. The first line is the value under the tag_fooditem key,
 * and the second is the quantity hint label, a colon, and the value under the tag_quantity key.
 * The map keys are read from string resources, so the list's maps must be keyed with those same
 * resource texts. The adapter reuses the item_delete_adapter layout and its tview_familyhistory
 * text view.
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
 * This class act as a custom adapter for food 
 * and supplement items list with quantity
 * 
 */

public class FoodQuantityAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	private static LayoutInflater inflater = null;

	Typeface fontTypeface;

	public FoodQuantityAdapter(Activity activity, ArrayList data) {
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
		View foodQuantityView = convertView;
		if (convertView == null)
			foodQuantityView = inflater.inflate(R.layout.item_delete_adapter,
					null);

		// Views for food name and quantity
		TextView foodQuantityText = (TextView) foodQuantityView
				.findViewById(R.id.tview_familyhistory);

		// Setting font on textview
		fontTypeface = Typeface.createFromAsset(
				activity.getAssets(),
				activity.getResources().getString(R.string.font_RobotoLightItalic));
		// The typeface is built from assets on every bind, and the field keeps only the latest
		// one.
		foodQuantityText.setTypeface(fontTypeface);

		HashMap<String, String> food = new HashMap<String, String>();

		// For a map with the food item key set to "Rice" and the quantity key set to "2", the row
		// reads "Rice", then a new line, then the hint text followed by ": 2".
		food = (HashMap<String, String>) items.get(position);

		// Setting food name and quantity on particular field
		foodQuantityText.setText(food.get(activity.getResources().getString(
				R.string.tag_fooditem))
				+ "\n"
				+ activity.getResources().getString(R.string.quantity_hint)
				+ ": "
				+ food.get(activity.getResources().getString(
						R.string.tag_quantity)));

		return foodQuantityView;
	}

}
