package com.fenvario.health.dashboard;

import android.view.View;

/**
 * Allows user to set the first date of the selected date range.
 *
 */
class RangeEnableListener implements View.OnClickListener {

    final DashboardFragment2 fragment;

    /**
	 * @param dashboardFragment2
	 *            the dashboard fragment2
	 */
    RangeEnableListener(DashboardFragment2 dashboardFragment2) {
        fragment = dashboardFragment2;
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
