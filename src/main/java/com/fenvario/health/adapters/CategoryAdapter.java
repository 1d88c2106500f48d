/*
 * Binds a list of string maps to rows that each show one text value in an italic font loaded from
 * assets. The constructor stores the caller's list and fetches a layout inflater, and getCount and
 * getView read that list by position, so its size sets the row count. A row view is inflated only
 * when the list view passes none back for reuse.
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

public class CategoryAdapter extends BaseAdapter {
private Activity activity;
	
	private ArrayList items;
	/**
	 * Static, so all instances of this class share it, and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	Typeface typeface;
	public CategoryAdapter(Activity act,ArrayList data )
    {
		activity=act;
		items=data;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map; row data is read from items only inside
		// getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View view, ViewGroup parent) {
		
    	if(view == null){
    		view = inflater.inflate(R.layout.food_adapter, null);
    	}
    	TextView TviewFoodName = (TextView) view.findViewById(R.id.tview_foodname);
    	
    	// The font is loaded from assets again on every bind.
    	typeface = Typeface.createFromAsset( activity.getAssets(),  activity.getResources().getString(R.string.font_RobotoLightItalic));

    	TviewFoodName.setTypeface(typeface);
    	
    	
    	HashMap<String, String> foodnames = new HashMap<String, String>();
    	// Each element must be a HashMap of strings, or this cast throws ClassCastException.
    	foodnames = (HashMap<String, String>) items.get(position);
    	TviewFoodName.setText(foodnames.get(activity.getResources().getString(R.string.tag_category)));
		return view;
	}

}
