/*
 * Shows a doctor's profile passed entirely through intent extras. bindDetails reads fifteen string
 * extras, writes them into the text views, and decodes a Base64 picture into the rounded image
 * view, with a bundled picture as the fallback. Send-email and consult-request clicks go to
 * listener classes that receive this activity. On first creation, onCreate also opens a tutorial
 * screen above the profile.
 */
package com.fenvario.health;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.TextView;

import com.fenvario.health.custom.MLRoundedImageView;
import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.tutorial.TutDoctorProfileActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class DoctorProfileActivity extends BaseActivity {

	/**
	 * All of these are set from the intent in bindDetails; some, such as docId, categoryId and
	 * category, are not shown on screen.
	 */
	String docId;
	String docName;
	String categoryId;
	String speciality;
	String category;
	String qualification;
	String expertise;
	String country;
	String imageBase64;
	String state;
	String city;
	String age;
	String gender;
	String email;
	String phone;

	TextView doctorNameView;
	TextView specializationView;
	TextView countryView;
	TextView expertiseView;
	TextView ageView;
	TextView qualificationView;
	TextView emailView;
	TextView phoneView;
	TextView locationView;
	TextView genderView;
	MLRoundedImageView doctorPic;
	Button sendEmailButton;
	TextView consultRequestView;

	private void bindDetails() {
		doctorNameView = (TextView) findViewById(R.id.tview_doctorname);
		specializationView = (TextView) findViewById(R.id.tview_doctorspecilization);
		countryView = (TextView) findViewById(R.id.tview_doctornationname);
		expertiseView = (TextView) findViewById(R.id.tview_doc_expertise);
		ageView = (TextView) findViewById(R.id.tview_doc_age);
		qualificationView = (TextView) findViewById(R.id.tview_doc_qualification);
		emailView = (TextView) findViewById(R.id.tview_doc_email);
		phoneView = (TextView) findViewById(R.id.tview_doc_phone);
		locationView = (TextView) findViewById(R.id.tview_doc_statencity);
		genderView = (TextView) findViewById(R.id.tview_doc_gender);
		doctorPic = (MLRoundedImageView) findViewById(R.id.imgview_doctor_pic);
		consultRequestView = (TextView) findViewById(R.id.tview_consult_request);

		Intent docIntent = getIntent();
		docId = docIntent.getStringExtra("strDocId");
		docName = docIntent.getStringExtra("strDocname");
		categoryId = docIntent.getStringExtra("strCatId");
		speciality = docIntent.getStringExtra("strSpeciality");
		qualification = docIntent.getStringExtra("strQualification");
		expertise = docIntent.getStringExtra("strDocExpertise");
		category = docIntent.getStringExtra("strCategory");
		country = docIntent.getStringExtra("strCountry");
		imageBase64 = docIntent.getStringExtra("strImage");
		state = docIntent.getStringExtra("strState");
		city = docIntent.getStringExtra("strCity");
		age = docIntent.getStringExtra("strAge");
		gender = docIntent.getStringExtra("strGender");
		email = docIntent.getStringExtra("strEmail");
		phone = docIntent.getStringExtra("strPhone");

		// Requires a non-empty speciality, since charAt(0) is read: "cardiology" becomes
		// "Cardiology".
		String capSpeciality = Character.toUpperCase(speciality.charAt(0)) + speciality.substring(1);
		sendEmailButton = (Button) findViewById(R.id.btn_sendemail);
		// No space is inserted, so docName "Name" shows as "Dr.Name"; the location below joins as
		// "State / City".
		doctorNameView.setText("Dr." +docName);
		specializationView.setText(capSpeciality);
		countryView.setText(country);
		expertiseView.setText(expertise);
		ageView.setText(age);
		qualificationView.setText(qualification);
		emailView.setText(email);
		phoneView.setText(phone);
		locationView.setText(state + " / " +city);
		genderView.setText(gender);

		// Any exception from decoding is logged and leaves decoded null, which selects the bundled
		// picture below.
		byte[] decoded = null;

		try {
			decoded = Base64.decode(imageBase64, Base64.DEFAULT);
		} catch (Exception e) {
			LogDispatcher.dispatchException(e);
		}
		// Fall back to the default picture when no image could be decoded
		Bitmap bitmap;
		if (decoded == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profilepic);
			doctorPic.setImageBitmap(bitmap);
		} else {
			InputStream is = new ByteArrayInputStream(decoded);
			bitmap = BitmapFactory.decodeStream(is);
			doctorPic.setImageBitmap(bitmap);
		}
	}

	/**
	 * Must run after bindDetails, which is where sendEmailButton and consultRequestView are
	 * assigned.
	 */
	private void attachListeners() {
		sendEmailButton.setOnClickListener(new DoctorProfileMessageListener(this));
		consultRequestView.setOnClickListener(new DoctorProfileLoadListener(this));
	}

	/**
	 * consultRequestView keeps its layout font; every other bound text view and the button are
	 * restyled.
	 */
	private void applyTypefaces() {
		doctorNameView.setTypeface(robotoLightItalicFont);
		specializationView.setTypeface(robotoLightItalicFont);
		countryView.setTypeface(robotoLightItalicFont);
		sendEmailButton.setTypeface(robotoRegularFont);
		expertiseView.setTypeface(robotoLightItalicFont);
		ageView.setTypeface(robotoLightItalicFont);
		qualificationView.setTypeface(robotoLightItalicFont);
		emailView.setTypeface(robotoLightItalicFont);
		phoneView.setTypeface(robotoLightItalicFont);
		locationView.setTypeface(robotoLightItalicFont);
		genderView.setTypeface(robotoLightItalicFont);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctorprofile_activity);
		// Runs right after setContentView because it both looks up the views and fills them.
		bindDetails();
		applyTypefaces();
		attachListeners();
		// The tutorial opens above this screen only on first creation; a recreated activity has
		// savedInstanceState set and skips it.
		Intent intent = new Intent(this, TutDoctorProfileActivity.class);
		if (savedInstanceState == null) {
			startActivity(intent);
		}
	}

}
