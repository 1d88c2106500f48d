/*
 * Shows one stored medical image with its metadata. The fields come from string extras on the
 * launching intent, and the picture is loaded from a base URL resource joined with the image link.
 * loadTypefaces binds views and fills the text, then loadSession applies the shared fonts.
 */
package com.fenvario.health;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class MedicalImageShowActivity extends BaseActivity {

	TextView titleView,imageNameView,addedDateView,imageInfoView,imageInfoContentsView;
	String imageLink,addedDate,specialty,category,subCategory,baseImageUrl,fullImageUrl;

	/**
	 * Despite the name, this binds the views, reads the intent extras and starts the image load.
	 * It must run before loadSession, which styles these views.
	 */
	private void loadTypefaces(){ 
		titleView = (TextView)findViewById(R.id.tview_medicalimages);
		imageNameView = (TextView)findViewById(R.id.tview_imagename);
		addedDateView = (TextView)findViewById(R.id.tview_addeddate);
		imageInfoView = (TextView)findViewById(R.id.tview_imageinfo);
		imageInfoContentsView = (TextView)findViewById(R.id.tview_imageinfocontents);
		baseImageUrl = getResources().getString(R.string.medical_image_link);

		Intent intent = getIntent();
		imageLink = intent.getStringExtra("strImageLink");
		addedDate = intent.getStringExtra("strAddedDate");
		specialty = intent.getStringExtra("strSpecialty");
		category = intent.getStringExtra("strCategory");
		subCategory = intent.getStringExtra("strSubCategory");

		// The link is appended directly to the base resource string with no separator added. The
		// same link also appears as the displayed image name.
		fullImageUrl = baseImageUrl + imageLink;

		imageNameView.setText(imageLink);
		addedDateView.setText(addedDate);
		// An extra that is absent comes back null, and string concatenation turns it into the text
		// "null" on its line.
		imageInfoContentsView.setText(" " + specialty + "\n " + category + "\n " + subCategory);

		ImageView imageView = (ImageView) findViewById(R.id.imgview_medicalimages);
		// The task receives the full URL together with the target view it should fill.
		new ImageLoadTask(this, imageView).execute(fullImageUrl);

	}
	/**
	 * Despite the name, this only assigns fonts. It needs the views bound by loadTypefaces.
	 */
	private void loadSession(){
		titleView.setTypeface(BaseActivity.robotoThinFont);
		imageNameView.setTypeface(BaseActivity.robotoLightItalicFont);
		addedDateView.setTypeface(BaseActivity.robotoLightItalicFont);
		imageInfoView.setTypeface(BaseActivity.robotoLightItalicFont);
		imageInfoContentsView.setTypeface(BaseActivity.robotoLightItalicFont);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicalimageshow_activity);
		loadTypefaces();
		loadSession();
	}
}
