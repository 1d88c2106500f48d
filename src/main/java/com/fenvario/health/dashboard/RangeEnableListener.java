package com.fenvario.health.dashboard;

import android.view.View;

/**
 * Allows user to set the first date of the selected date range.
 *
 */
class RangeEnableListener implements View.OnClickListener {

    final AllRecordsDashboardFragment fragment;

    /**
	 * @param allRecordsDashboardFragment
	 *            the all records dashboard fragment
	 */
    RangeEnableListener(AllRecordsDashboardFragment allRecordsDashboardFragment) {
        fragment = allRecordsDashboardFragment;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     *
     * @param v the view
     */
    @Override
    public void onClick(View v) {
        // The flag is stored on the fragment as well as passed on. RangeDisableListener sets it to
        // false for the second date.
        fragment.refreshing = true;
        fragment.showDatePicker(fragment.refreshing);
    }

}
