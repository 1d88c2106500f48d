package com.fenvario.health;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenvario.health.dashboard.BpDashboardFragment;
import com.fenvario.health.dashboard.CholesterolDashboardFragment;
import com.fenvario.health.dashboard.DashboardFragment;
import com.fenvario.health.dashboard.AllRecordsDashboardFragment;
import com.fenvario.health.dashboard.RenalChartFragment;
import com.fenvario.health.dashboard.WeightDashboardFragment;

class ClinicalDashboardPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final ClinicalDashboardFragmentActivity activity;

	public ClinicalDashboardPagerAdapter(ClinicalDashboardFragmentActivity activity,
			FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	/**
	 * Positions 0 to 5 each build a new fragment, and any other position returns null. getCount
	 * follows titles, so it must not hold more than six entries.
	 */
	@Override
	public Fragment getItem(int pos) {
		Fragment dashboardFragment = null;
		switch (pos) {
		case 0:
			dashboardFragment = new WeightDashboardFragment();
			break;
		case 1:
			dashboardFragment = new BpDashboardFragment();
			break;
		case 2:
			dashboardFragment = new DashboardFragment();
			break;
		case 3:
			dashboardFragment = new CholesterolDashboardFragment();
			break;
		case 4:
			dashboardFragment = new RenalChartFragment();
			break;
		case 5:
			dashboardFragment = new AllRecordsDashboardFragment();
			break;
		default:
			break;
		}
		return dashboardFragment;
	}

	@Override
	public int getCount() {
		return activity.titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside titles. An empty array makes it throw.
		return activity.titles[position % activity.titles.length];
	}

}
