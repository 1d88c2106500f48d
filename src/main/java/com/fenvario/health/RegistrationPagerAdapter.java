/*
 * Backs a single-page pager that holds only the registration fragment: getCount reports one page,
 * and getItem builds a new RegisterFragment for position 0.
 */
package com.fenvario.health;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvario.health.dashboard.RegisterFragment;

class RegistrationPagerAdapter extends FragmentPagerAdapter {

    final RegistrationFragmentActivity activity;

    public RegistrationPagerAdapter(RegistrationFragmentActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new RegisterFragment();
                break;
            // Other positions return null, and the pager never asks for them while the count is 1.
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem(int).
        return 1;
    }

}
