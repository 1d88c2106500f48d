/*
 * Lists the patient's questions with category, message, date and a count badge. Every row shows
 * the same picture, decoded from the patient picture that loadSession reads from SessionManager
 * during construction, not from the row. So getView depends on loadSession having set imageBase64.
 * The badge is shown or hidden per row from the row's notification count.
 */
package com.fenvario.health.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvario.health.R;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.log.LogDispatcher;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class QuestionsAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	/**
	 * Static, so all instances share it and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	Typeface typeface;
	SessionManager session;
	String userId;
	String userName;
	String imageBase64;
	public QuestionsAdapter(Activity act,ArrayList data){
		activity=act;items=data;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		session = new SessionManager(activity);
		loadSession();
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
	/**
	 * Replaces the constructor's SessionManager with a new one and calls requireLogin before
	 * reading the session map. Exceptions are logged through LogDispatcher and swallowed, so
	 * imageBase64 may stay null.
	 */
	private void loadSession(){
	    try {
			
	    	session = new SessionManager(activity);
	 	    session.requireLogin();

	 	    HashMap<String, String> user = session.getSessionDetails();
	 	    userId = user.get(SessionManager.patientIdKey);
	 	    userName = user.get(SessionManager.patientNameKey);
	 	    imageBase64 = user.get(SessionManager.patientPicKey);
		} catch (Exception e) {

			LogDispatcher.dispatchException(e);

		}
    	
    	
    }
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view == null){
			view = inflater.inflate(R.layout.myquestions_adapter, null);
		}
		ImageView imgviewImage = (ImageView) view.findViewById(R.id.imgview_docpic);
		TextView tviewCategory = (TextView) view.findViewById(R.id.tview_catagory);
		TextView tviewDescription = (TextView) view.findViewById(R.id.tview_description);
		TextView tviewDate = (TextView) view.findViewById(R.id.tview_questiondate);
		TextView tviewNotificationNo = (TextView) view.findViewById(R.id.tview_notificationno);
		// The font is loaded from assets on every bind and set on the four text views.
		typeface = Typeface.createFromAsset( activity.getAssets(),  activity.getResources().getString(R.string.font_RobotoLightItalic));
		tviewCategory.setTypeface(typeface);
		tviewDescription.setTypeface(typeface);
		tviewDate.setTypeface(typeface);
		tviewNotificationNo.setTypeface(typeface);
		HashMap<String, String> questions = new HashMap<String, String>();
		questions	= (HashMap<String, String>) items.get(position);
				
		// The same session picture is decoded again for every row bound.
		byte[] img = Base64.decode(imageBase64,Base64.DEFAULT);
		Bitmap bimap = BitmapFactory.decodeStream(new ByteArrayInputStream(img));
		imgviewImage.setImageBitmap(bimap);
		// Keys are literal strings, including "Messege" as spelled, and must match the row maps.
		tviewCategory.setText(questions.get("Category"));
		tviewDescription.setText(questions.get("Messege"));
		tviewDate.setText(questions.get("Date"));
		// Every row map must hold "CountNotification", because calling equalsIgnoreCase on a null
		// value throws NullPointerException. "0" hides the badge with INVISIBLE, which keeps its
		// space in the layout, and any other value, e.g. "3", is shown as the badge text. Both
		// branches set visibility so that a recycled row does not keep the previous row's badge.
		if(questions.get("CountNotification").equalsIgnoreCase("0")){
			tviewNotificationNo.setVisibility(View.INVISIBLE);
		}else{
			tviewNotificationNo.setVisibility(View.VISIBLE);
			tviewNotificationNo.setText(questions.get("CountNotification"));
		}
		return view;
	}

}
