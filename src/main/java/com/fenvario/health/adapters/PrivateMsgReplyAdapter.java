/*
 * Shows reply messages, each row with a picture decoded from Base64 in its own map, the message
 * text and the date. The constructor stores the list and inflater and then calls loadSession,
 * which reads the logged-in patient's id, name and picture from SessionManager. getCount and
 * getView read the caller's list by position and inflate a row only when none is recycled.
 */
package com.fenvario.health.adapters;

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

public class PrivateMsgReplyAdapter extends BaseAdapter {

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
	public PrivateMsgReplyAdapter(Activity act,ArrayList data){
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
	 * Makes a new SessionManager, replacing the one from the constructor, and calls requireLogin
	 * before reading the session map. Any exception goes to LogDispatcher and is not rethrown, so
	 * fields not yet assigned stay null and the constructor still returns.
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
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view == null){
			view = inflater.inflate(R.layout.privatemsgreply_adapter, null);
		}
		
		ImageView imgviewImage = (ImageView) view.findViewById(R.id.imgview_replypic);
		TextView tviewMessage = (TextView) view.findViewById(R.id.tview_replymsg);
		TextView tviewDate = (TextView) view.findViewById(R.id.tview_replydate);
		// The font is loaded from assets on every bind.
		typeface = Typeface.createFromAsset( activity.getAssets(),  activity.getResources().getString(R.string.font_RobotoLightItalic));
		tviewMessage.setTypeface(typeface);
		tviewDate.setTypeface(typeface);
		HashMap<String, String> questions = new HashMap<String, String>();
		questions	= (HashMap<String, String>) items.get(position);
				
		// The picture comes from the row's "Replypic" value; invalid Base64 makes decode throw
		// IllegalArgumentException.
		byte[] img = Base64.decode(questions.get("Replypic"),Base64.DEFAULT);
		// decodeStream returns null for bytes that are not an image, leaving the ImageView with no
		// bitmap.
		Bitmap bimap = BitmapFactory.decodeStream(new ByteArrayInputStream(img));
		imgviewImage.setImageBitmap(bimap);
		// Message and date are read under literal keys that must match the row maps.
		tviewMessage.setText(questions.get("Replymsg"));
		tviewDate.setText(questions.get("ReplyDate"));
		return view;
	}



}
