/*
 * Hosts a tabbed clinical dashboard: a ViewPager filled by ClinicalDashboardPagerAdapter, with a
 * TabPageIndicator tied to the pager for the tab headers, under a caption in the thin font.
 */
package com.fenvario.health;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;

public class ClinicalDashboardFragmentActivity extends BaseActivity {

	ViewPager pager;
	TabPageIndicator indicator;
	TextView captionOneView;

	String[] titles;
	android.support.v4.app.FragmentPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clinicaldashboard_fragmentactivity);
		
		titles = this.getResources().getStringArray(R.array.clinicaldashboardtabs_array);
		adapter = new ClinicalDashboardPagerAdapter(this, getSupportFragmentManager());
		captionOneView = (TextView) findViewById(R.id.tview_captionone);
		
		captionOneView.setTypeface(robotoThinFont);
		
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setVisibility(View.VISIBLE);
		
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// The pager gets its adapter first because the indicator builds its tabs from the adapter
		// of the pager it is given.
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);
	}

}
