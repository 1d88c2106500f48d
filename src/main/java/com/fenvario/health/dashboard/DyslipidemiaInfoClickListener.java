/*
 * Opens the cholesterol fragment's info dialog with the dyslipidemia explanation text when the
 * attached view is clicked.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;

class DyslipidemiaInfoClickListener implements android.view.View.OnClickListener {
    final CholesterolFragment fragment;

    DyslipidemiaInfoClickListener(CholesterolFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The string is looked up again on each click.
        fragment.showInfoDialog(fragment.getResources().getString(R.string.dyslipidemia_info_str));

    }

}
