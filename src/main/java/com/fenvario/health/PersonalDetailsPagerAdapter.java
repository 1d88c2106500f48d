/*
 * Supplies the two pages of a pager, a family-history fragment and a medical-info fragment, plus
 * an indicator icon for each tab. The pager reads the page total from getCount and then asks
 * getItem for each position below it, creating a new fragment per call.
 */
package com.fenvario.health;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;
import com.fenvario.health.dashboard.FamilyHistoryFragment;
import com.fenvario.health.dashboard.MedicalInfoFragment;

class PersonalDetailsPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    final PersonalDetailsFragmentActivity activity;
    protected final int[] indicatorIcons;

    public PersonalDetailsPagerAdapter(PersonalDetailsFragmentActivity activity, FragmentManager fm) {
        super(fm);
        // Both tabs use the same drawable. getIconResId wraps its index with modulo, so a position
        // of 3 maps to 3 % 2 = 1.
        this.indicatorIcons = new int[]{
                R.drawable.myhealthtab_indicator,
                R.drawable.myhealthtab_indicator,
        };

        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new FamilyHistoryFragment();
                break;
            case 1:
                fragment = new MedicalInfoFragment();
                break;
            // Any position other than 0 or 1 yields null, which the pager does not request while
            // getCount returns 2.
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getIconResId(int i) {

        return indicatorIcons[i % indicatorIcons.length];
    }

    @Override
    public int getCount() {

        // Must match the number of positions handled in getItem(int).
        return 2;
    }

}
