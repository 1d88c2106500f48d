/*
 * Displays one news item whose header and description arrive as intent extras, with the screen
 * title in the thin font.
 */
package com.fenvario.health;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class CurrentNewsDetailsActivity extends BaseActivity {

	TextView newsTitleView;
	TextView newsDescriptionView;
	TextView currentNewsView;

	String newsHeader;
	String newsDesc;
	
	private void applyTypefaces() {
		currentNewsView.setTypeface(robotoThinFont);
		newsTitleView.setTypeface(robotoLightItalicFont);
		newsDescriptionView.setTypeface(robotoLightItalicFont);
	}

	/**
	 * Looks up the views as well as reading the extras, so onCreate must call it before
	 * applyTypefaces. An absent extra yields null, and the view then shows empty text.
	 */
	public void loadNews(){
		Intent intent = getIntent();
		newsHeader = intent.getStringExtra("SelectedNewsHeader");
		newsDesc = intent.getStringExtra("SelectedNewsDesc");
		
		currentNewsView = (TextView)findViewById(R.id.tview_currentnews);
		newsTitleView = (TextView)findViewById(R.id.tview_newstitle);
		newsDescriptionView = (TextView)findViewById(R.id.tview_newsdescription);
		
		newsTitleView.setText(newsHeader);
		newsDescriptionView.setText(newsDesc);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.currentnewsdetails_activity);
		loadNews();
		applyTypefaces();
	}

}
