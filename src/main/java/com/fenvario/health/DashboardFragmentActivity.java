/*
 * Holds the dashboard pages in a ViewPager without a tab indicator; the back button steps back
 * through the pages before closing.
 */
package com.fenvario.health;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

public class DashboardFragmentActivity extends BaseActivity {
	
	private ViewPager pager;
	private DashboardPagerAdapter adapter;
	
	@Override
	public void onBackPressed() {
		// From page 2, back scrolls smoothly to page 1; on page 0 it finishes the activity.
		int current = pager.getCurrentItem();
		if (current >= 1) {
			pager.setCurrentItem(current - 1, true);
		} else {
			finish();
		}
	} 


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noindiacator_fragmentactivity);
		
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new DashboardPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
