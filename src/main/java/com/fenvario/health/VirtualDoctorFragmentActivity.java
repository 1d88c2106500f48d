/*
 * Builds a tabbed screen from a ViewPager and a TabPageIndicator, with pages supplied by
 * VirtualDoctorPagerAdapter, and then launches the ask-question tutorial activity on top.
 */
package com.fenvario.health;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.TabPageIndicator;
import com.fenvario.health.tutorial.TutoAskQuestionActivity;

public class VirtualDoctorFragmentActivity extends BaseActivity {
	android.support.v4.app.FragmentPagerAdapter pagerAdapter;
	/**
	 * A fixed, shared list of the two tab icon selector resource ids.
	 */
	static final int[] tabIcons = new int[] {R.drawable.askquestiontab_selector, R.drawable.consultdoctortab_selector};

	TabPageIndicator indicator;
	ViewPager pager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.virtualdoctor_fragmentactivity);
		// The support fragment manager is handed to the adapter so it can add and reattach page
		// fragments through it.
		pagerAdapter = new VirtualDoctorPagerAdapter(VirtualDoctorFragmentActivity.this,
				VirtualDoctorFragmentActivity.this.getSupportFragmentManager());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setVisibility(View.VISIBLE);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		// setViewPager needs the pager to have its adapter already, so this binding must follow
		// setAdapter.
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);
		// Show the ask-question tutorial on top of the tabs
		Intent intent = new Intent(this, TutoAskQuestionActivity.class);
		// The tutorial opens only on first creation; a recreated activity has savedInstanceState
		// set and skips it.
		if (savedInstanceState == null) {
			startActivity(intent);
		}

	}

}
