/*
 * Supplies a ViewPager with a single page holding an AllRecordsDashboardFragment.
 */
package com.fenvario.health;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenvario.health.dashboard.AllRecordsDashboardFragment;

class DashboardPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final DashboardFragmentActivity activity;
	
	public DashboardPagerAdapter(DashboardFragmentActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int pos) {
		// Only position 0 builds a fragment and any other position returns null. Because getCount
		// is fixed at 1, only position 0 is requested.
		AllRecordsDashboardFragment dashboardFragment = null;		
		switch(pos){
		case 0: 
			dashboardFragment = new AllRecordsDashboardFragment(); break;
		default:
			break;
		}
        return dashboardFragment;
	}

	@Override
	public int getCount() {
		return 1;
	}
}
