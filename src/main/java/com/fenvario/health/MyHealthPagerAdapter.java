/*
 * Supplies the three dashboard pages to a support-library pager: vital signs, symptoms and
 * laboratory at positions 0 to 2. It also gives each tab the same indicator drawable for the pager
 * indicator.
 */
package com.fenvario.health;

import android.support.v4.app.Fragment;

import com.fenvario.health.dashboard.LaboratoryFragment;
import com.fenvario.health.dashboard.SymptomsFragment;
import com.fenvario.health.dashboard.VitalSignsFragment;

class MyHealthPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements com.viewpagerindicator.IconPagerAdapter {
	@SuppressWarnings("unused")
	final MyHealthFragmentActivity activity;
	
	public MyHealthPagerAdapter(MyHealthFragmentActivity activity, android.support.v4.app.FragmentManager supportFragmentManager) {
		super(supportFragmentManager);
		this.activity = activity;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Builds a new fragment on each call; FragmentPagerAdapter calls getItem only for a
		// position that has no fragment yet. Positions outside 0 to 2 return null, and getCount
		// keeps the pager within that range.
		switch(position) {
		case 0:
			fragment = new VitalSignsFragment();
			break;
		case 1:
			fragment = new SymptomsFragment();
			break;
		case 2:
			fragment = new LaboratoryFragment();
			break;
		}
		return fragment;
	}
		
	@Override
	public int getCount() {
		return 3;
	}

	protected final int[] indicatorIcons = new int[] {
		    R.drawable.myhealthtab_indicator,
		    R.drawable.myhealthtab_indicator,
		    R.drawable.myhealthtab_indicator
		};
	
	@Override
	public int getIconResId(int pager) {
		// The modulo keeps the index inside the array: page 4 gives 4 % 3 = 1.
		return indicatorIcons[pager % indicatorIcons.length];
	}
}
