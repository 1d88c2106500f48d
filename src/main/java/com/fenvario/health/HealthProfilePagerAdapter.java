/*
 * Supplies the health profile pager with one dashboard fragment per tab and builds a new fragment
 * for each index from 0 to 5. Tab count and titles come from the activity's tabTitles array.
 */
package com.fenvario.health;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvario.health.dashboard.CholesterolFragment;
import com.fenvario.health.dashboard.KidneyFunctionFragment;
import com.fenvario.health.dashboard.MyBloodPressureFragment;
import com.fenvario.health.dashboard.WeightFragment;
import com.fenvario.health.dashboard.MyGlucoseFragment;
import com.fenvario.health.dashboard.MySymptomsFragment;

class HealthProfilePagerAdapter extends FragmentPagerAdapter{
	HealthProfileFragmentActivity activity;
	public HealthProfilePagerAdapter(HealthProfileFragmentActivity activity,FragmentManager supportFragmentManager){
		super(supportFragmentManager);
		this.activity=activity;
	}
	// Fragment shown for each tab
	@Override
	public Fragment getItem(int index) {
		Fragment fragment=null;
		switch(index){
		case 0:
			fragment=new WeightFragment();break;
		case 1:
			fragment=new MyGlucoseFragment();break;
		case 2:
			fragment=new MyBloodPressureFragment();break;
		case 3:
			fragment=new CholesterolFragment();break;
		case 4:
			fragment=new MySymptomsFragment();break;
		case 5:
			fragment=new KidneyFunctionFragment();break;
		}
		// Indices outside 0–5 return null. If tabTitles had more than six entries, the extra tabs
		// would get no fragment.
		return fragment;
	}
	// Number of tabs
	@Override
	public int getCount() {
		return activity.tabTitles.length;	
	}
	// Title of a tab
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside the array. For example, with six titles, position 7
		// maps to title 1.
		return activity.tabTitles[position % activity.tabTitles.length];
	}
}
