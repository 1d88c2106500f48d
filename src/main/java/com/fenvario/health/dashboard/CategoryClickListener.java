/*
 * Handles a tap on the category field: when the specialization field already shows text and a
 * network is available, it starts CategoryListTask to fetch that specialization's categories;
 * otherwise it shows an alert saying why nothing happened.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

class CategoryClickListener implements View.OnClickListener
{
	final ConsultDoctorFragment owner;

	CategoryClickListener(ConsultDoctorFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		if (!owner.specializationField.getText().toString().equals(""))
		{
			if (owner.connectionChecker.isNetworkAvailable())
				new CategoryListTask(owner).execute(new String[0]);
			else
				LogDispatcher.dispatch(owner.getActivity(), owner.getResources().getString(R.string.alertheader_str), owner.getResources().getString(R.string.no_internet_str));
		}
		else
			LogDispatcher.dispatch(owner.getActivity(), owner.getString(R.string.alertheader_str), "Please select specialization");
	}
}
