package com.fenvario.health;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;
import com.fenvario.health.risk.DateHelper;
import com.fenvario.health.tutorial.TutRiskProfileActivity;

/**
 * An Activity that shows the health profile tabs in a ViewPager with a TabPageIndicator.
 * */

public class HealthProfileFragmentActivity extends BaseActivity {

	//Static variable
	public static int profileStatus;
	//Others
	String []tabTitles;
	//Views
	TextView captionView;
	//Pager adapter
	FragmentPagerAdapter pagerAdapter;
	//Custom Pager Classes
	ViewPager pager;
	TabPageIndicator tabIndicator;
	//Custom Class
	DateHelper profileStore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthprofile_fragmentactivity);
		tabTitles = getResources().getStringArray(R.array.healthprofiletabs_array);
		pagerAdapter = new HealthProfilePagerAdapter(HealthProfileFragmentActivity.this, getSupportFragmentManager());
		captionView = (TextView)findViewById(R.id.tview_captionone);
		captionView.setTypeface(robotoThinFont);
		pager = (ViewPager) findViewById(R.id.pager);
		// The adapter is set before setViewPager, which needs a pager that already has one.
		pager.setAdapter(pagerAdapter);
		pager.setVisibility(View.VISIBLE);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		tabIndicator.setViewPager(pager);
		tabIndicator.setVisibility(View.VISIBLE);
		profileStore = new DateHelper(getApplicationContext());
		// profileStatus is static, so each new instance overwrites it, and it can be read without
		// an instance.
		profileStatus = profileStore.calculateAge(patientBirthDate);
		// Launch the tutorial over the tabs, only on first creation
		if (savedInstanceState == null) {
			startActivity(new Intent(this, TutRiskProfileActivity.class));
		}
	}
}
