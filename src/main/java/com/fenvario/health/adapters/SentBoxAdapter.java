/*
 * Lists sent messages with category, text, date and a notification badge, each row filled from one
 * string map in the caller's list. getCount and getView read that list by position. A row is
 * inflated only when none is recycled, and every view is set again on each bind.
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

public class SentBoxAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	/**
	 * Static, so all instances share it and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	Typeface typeface;
	public SentBoxAdapter(Activity act,ArrayList data){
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
			view = inflater.inflate(R.layout.sentbox_adapter, null);
		}
		TextView tviewCategory = (TextView) view.findViewById(R.id.tview_catagory);
		TextView tviewMessage = (TextView) view.findViewById(R.id.tview_msg);
		TextView tviewDate= (TextView) view.findViewById(R.id.tview_msgdate);
		TextView tviewNotificationNo = (TextView) view.findViewById(R.id.tview_notificationno);
		// The font is loaded from assets on every bind.
		typeface = Typeface.createFromAsset( activity.getAssets(),  activity.getResources().getString(R.string.font_RobotoLightItalic));
		tviewCategory.setTypeface(typeface);
		tviewMessage.setTypeface(typeface);
		tviewDate.setTypeface(typeface);
		tviewNotificationNo.setTypeface(typeface);
		HashMap<String, String> sent = new HashMap<String, String>();
		// Each element must be a HashMap of strings, or the cast throws ClassCastException.
		sent	= (HashMap<String, String>) items.get(position);
		tviewCategory.setText(sent.get("Category"));
		tviewMessage.setText(sent.get("Messege"));
		tviewDate.setText(sent.get("Date"));
		// Every row map must hold "CountNotify", since a null value throws NullPointerException
		// here. Any value other than "0", e.g. "2", shows the badge with that text. Both branches
		// set visibility so a recycled row cannot keep the previous row's badge.
		if(!(sent.get("CountNotify").equalsIgnoreCase("0"))){
			tviewNotificationNo.setVisibility(View.VISIBLE);
			tviewNotificationNo.setText(sent.get("CountNotify"));
		}else{
			tviewNotificationNo.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}

}
