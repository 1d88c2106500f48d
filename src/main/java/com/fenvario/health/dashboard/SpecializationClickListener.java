/*
 * Handles a tap on the specialization field by starting a SpecializationTask for the fragment when
 * a network is available, and otherwise showing a no-internet alert; it checks no field first.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

class SpecializationClickListener implements View.OnClickListener
{
	final ConsultDoctorFragment owner;

	SpecializationClickListener(ConsultDoctorFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		if (owner.connectionChecker.isNetworkAvailable())
			new SpecializationTask(owner).execute(new String[0]);
		else
			LogDispatcher.dispatch(owner.getActivity(), owner.getResources().getString(R.string.alertheader_str), owner.getResources().getString(R.string.no_internet_str));
	}
}
