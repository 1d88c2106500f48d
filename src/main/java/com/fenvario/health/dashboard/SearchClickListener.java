/*
 * Starts a doctor search when the search button is tapped: it copies the place and category texts
 * into the fragment, then runs DoctorsListTask if a network is available, or else shows a
 * no-internet alert.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

class SearchClickListener implements View.OnClickListener
{
	final ConsultDoctorFragment owner;

	SearchClickListener(ConsultDoctorFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		owner.searchPlace = owner.placeField.getText().toString();
		owner.categoryName = owner.categoryField.getText().toString();

		if (owner.connectionChecker.isNetworkAvailable())
			new DoctorsListTask(owner).execute(new String[0]);
		else
			LogDispatcher.dispatch(owner.getActivity(), owner.getResources().getString(R.string.alertheader_str), owner.getResources().getString(R.string.no_internet_str));
	}
}
