package com.fenvario.health;

import android.support.v4.app.Fragment;
import android.support.v4.app.s;
import android.support.v4.app.z;

import com.fenvario.health.dashboard.RegisterFragment;

/**
 * One page, holding only the registration fragment.
 */
class RegistrationPagerAdapter extends z {

    final RegistrationFragmentActivity activity;

    public RegistrationPagerAdapter(RegistrationFragmentActivity activity, s fm) {
        super(fm);
        this.activity = activity;
    }

    /**
     * Any position other than 0 yields null.
     */
    @Override
    public Fragment a(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new RegisterFragment();
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int b() {
        // Must stay in step with the cases in a(int).
        return 1;
    }

}
