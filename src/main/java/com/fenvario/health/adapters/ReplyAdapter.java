/*
 * Shows replies, each row filling three text views (reply text, replier name and date) from a
 * string map. The constructor stores the list and inflater and then calls loadSession, which reads
 * the logged-in patient's id, name and picture from SessionManager. getCount and getView read the
 * caller's list by position.
 */
package com.fenvario.health.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvario.health.R;
import com.fenvario.health.custom.SessionManager;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;

public class ReplyAdapter extends BaseAdapter {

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
	public ReplyAdapter(Activity act,ArrayList data){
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
	 * Makes a new SessionManager, replacing the constructor's, and calls requireLogin before
	 * reading session details; any exception is logged through LogDispatcher and swallowed,
	 * leaving unset fields null.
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
			// Inflates only when no recycled row is passed in.
			view = inflater.inflate(R.layout.replyadapter, null);
		}
		
		TextView tviewReply = (TextView) view.findViewById(R.id.tview_reply);
		TextView tviewName = (TextView) view.findViewById(R.id.tview_name);
		TextView tviewReplyDate = (TextView) view.findViewById(R.id.tview_replydate);
		// The font is loaded from assets on each bind.
		typeface = Typeface.createFromAsset( activity.getAssets(),  activity.getResources().getString(R.string.font_RobotoLightItalic));
		tviewReply.setTypeface(typeface);
		tviewName.setTypeface(typeface);
		tviewReplyDate.setTypeface(typeface);
		HashMap<String, String> questions = new HashMap<String, String>();
		// Each element must be a HashMap of strings, or the cast throws ClassCastException.
		questions	= (HashMap<String, String>) items.get(position);
				
		// Keys are literal strings that must match the row maps.
		tviewReply.setText(questions.get("Replymsg"));
		tviewName.setText(questions.get("Name"));
		tviewReplyDate.setText(questions.get("ReplyDate"));
		return view;
	}
    

}
