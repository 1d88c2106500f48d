package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

/**
 * Allows user to set the second date of the selected date range.
 */
class RangeDisableListener implements View.OnClickListener {

    final AllRecordsDashboardFragment fragment;

    /**
	 * @param allRecordsDashboardFragment
	 *            the all records dashboard fragment
	 */
    RangeDisableListener(AllRecordsDashboardFragment allRecordsDashboardFragment) {
        fragment = allRecordsDashboardFragment;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     *
     * @param v the view
     */
    @Override
    public void onClick(View v) {
        // If the first date isn't selected yet, show an error message
        if (fragment.fromDateValue == null || fragment.fromDateValue.equals(""))
            LogDispatcher.dispatch(fragment.getActivity(), fragment.getResources()
                    .getString(R.string.alertheader_str), fragment.getResources()
                    .getString(R.string.fromdatefirst_str));
        else {
            // Reached only once a from date exists. Without one, an alert is shown, and refreshing
            // and the picker are left untouched.
            fragment.refreshing = false;
            fragment.showDatePicker(fragment.refreshing);
        }
    }
}
