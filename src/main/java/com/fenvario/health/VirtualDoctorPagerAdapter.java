package com.fenvario.health;

import android.support.v4.app.Fragment;

import com.fenvario.health.dashboard.AskQuestionFragment;
import com.fenvario.health.dashboard.ConsultDoctorFragment;

/**
 * Supplies the two tabs of the virtual doctor screen. Each tab has a fragment and an icon taken
 * from VirtualDoctorFragmentActivity.tabIcons.
 */
class VirtualDoctorPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements com.viewpagerindicator.IconPagerAdapter {

	final VirtualDoctorFragmentActivity activity;
	
	public VirtualDoctorPagerAdapter(VirtualDoctorFragmentActivity activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	// Fragment shown on the given tab
	@Override
	public Fragment getItem(int index) {

		switch (index) {
		case 0:
			return new AskQuestionFragment();
		case 1:
			return new ConsultDoctorFragment();
		}

		// Only indexes 0 and 1 have fragments, while getCount follows tabIcons.length, so the two
		// must agree.
		return null;
	}

	// Number of tabs
	@Override
	public int getCount() {
		return VirtualDoctorFragmentActivity.tabIcons.length;
	}
	
	// Icon resource of the given tab
	@Override
	public int getIconResId(int index) {
		return VirtualDoctorFragmentActivity.tabIcons[index];
	}
}
