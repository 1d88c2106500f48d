package com.fenvario.health.adapters;

import android.app.Activity;
import android.content.Context;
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

/*
 * 
 * This class act as a custom adapter for listing 
 * doctors whom patient already consulted
 * 
 */

public class DoctorListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList items;
	private static LayoutInflater inflater = null;

	Typeface fontTypeface;

	String docImage;

	SessionManager session;
	String sessionValue1, sessionValue2;

	/**
	 * data holds one HashMap<String, String> per doctor, read by the keys DocImage, DocName,
	 * SpecialityName and DocCountry.
	 */
	public DoctorListAdapter(Activity activity, ArrayList data) {
		this.activity = activity;
		this.items = data;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Session class
		session = new SessionManager(this.activity);

		loadSession();
	}

	// Loads patient id and name from the session
	private void loadSession() {

		// Any session failure is logged and swallowed. The patient id and name then stay null, and
		// the list still renders.
		try {

			session = new SessionManager(this.activity);
			session.requireLogin();

			// get user data from session
			HashMap<String, String> user = session.getSessionDetails();

			// Patient ID from session
			sessionValue1 = user.get(SessionManager.patientIdKey);

			// Patient name from session
			sessionValue2 = user.get(SessionManager.patientNameKey);
		} catch (Exception exe) {
			LogDispatcher.dispatchException(exe);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position, not the row map, so callers must read items themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View doctorListview = convertView;
		// Recycled rows are reused as they are. Every field is set again below on each call so no
		// stale data from another doctor remains.
		if (convertView == null)
			doctorListview = inflater.inflate(R.layout.consultdoctorlist_adapter,
					null);

		// Views for doctor image, name, speciality and country
		ImageView docImageView = (ImageView) doctorListview
				.findViewById(R.id.imgview_docpic);
		TextView docName = (TextView) doctorListview
				.findViewById(R.id.tview_docname);
		TextView docSpeciality = (TextView) doctorListview
				.findViewById(R.id.tview_docspecilization);
		TextView docCountry = (TextView) doctorListview
				.findViewById(R.id.tview_doccountry);

		// Setting font on textviews
		fontTypeface = Typeface.createFromAsset(
				activity.getAssets(),
				activity.getResources().getString(R.string.font_RobotoLightItalic));

		docName.setTypeface(fontTypeface);
		docSpeciality.setTypeface(fontTypeface);
		docCountry.setTypeface(fontTypeface);

		HashMap<String, String> patient = new HashMap<String, String>();

		// Throws ClassCastException if an entry is not a HashMap.
		patient = (HashMap<String, String>) items.get(position);

		// Decoding the Base64 doctor image and loading into imageview
		byte[] docImageByte = null;
		docImage = patient.get("DocImage");

		// A decode failure is logged and leaves docImageByte null, which selects the default
		// profile picture below.
		try {
			docImageByte = Base64.decode(docImage, Base64.DEFAULT);
		} catch (Exception exe) {
			LogDispatcher.dispatchException(exe);
		}

		// Setting 'no image' icon if the image could not be decoded
		if (docImageByte == null)
			docImageView.setImageBitmap(BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.profilepic));
		else {
			ByteArrayInputStream imageStream = new ByteArrayInputStream(
					docImageByte);

			// Loading decoded image into imageview
			docImageView.setImageBitmap(BitmapFactory.decodeStream(imageStream));
		}

		// Setting doctor name, specialization and country on
		// particular fields
		docName.setText(patient.get("DocName"));
		docSpeciality.setText(patient.get("SpecialityName"));
		docCountry.setText(patient.get("DocCountry"));

		return doctorListview;
	}

}
