/*
 * Opens the profile screen for a doctor tapped in the search results. The tapped index selects a
 * map in the fragment's doctors list, reached through the DoctorsListTask that installed this
 * listener. Fifteen of that map's values are copied into extras of an intent for
 * DoctorProfileActivity. The activity is started only when a network is available; otherwise a
 * no-internet alert is shown.
 */
package com.fenvario.health.dashboard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenvario.health.DoctorProfileActivity;
import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

class DoctorItemClickListener implements AdapterView.OnItemClickListener
{
	/**
	 * Kept so the listener can reach the fragment through task.owner after the task has finished.
	 */
	final DoctorsListTask task;

	DoctorItemClickListener(DoctorsListTask task)
	{
		this.task = task;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long row)
	{
		// retrieving values of that particular doctor

		String strDoctorId;
		String strCatId;
		String strDoctorName;
		String strSpeciality;
		String strCategory;
		String strDoctorQualification;
		String strDoctorExpertise;
		String strDoctorEmail;
		String strDoctorPhone;
		String strDOCCountry;
		String strDOCImage;
		String strDOCState;
		String strDOCCity;
		String strDOCAge;
		String strDOCGender;

		// The index matches a row in owner.doctors because the list's adapter is built over that
		// same list.
		strDoctorId = task.owner.doctors.get(index).get("DocId");
		strCatId = task.owner.doctors.get(index).get("CatId");
		strDoctorName = task.owner.doctors.get(index).get("DocName");
		strSpeciality = task.owner.doctors.get(index).get("SpecialityName");
		strCategory = task.owner.doctors.get(index).get("CatName");
		strDoctorQualification = task.owner.doctors.get(index).get("DocQualification");
		strDoctorExpertise = task.owner.doctors.get(index).get("DocExpertise");
		strDOCCountry = task.owner.doctors.get(index).get("DocCountry");
		strDOCImage = task.owner.doctors.get(index).get("DocImage");
		strDOCState = task.owner.doctors.get(index).get("DocState");
		strDOCCity = task.owner.doctors.get(index).get("DocCity");
		strDOCAge = task.owner.doctors.get(index).get("DocAge");
		strDOCGender = task.owner.doctors.get(index).get("DocGender");
		strDoctorEmail = task.owner.doctors.get(index).get("DocEmail");
		strDoctorPhone = task.owner.doctors.get(index).get("DocPhone");

		// All values are read before this check; without a network they go unused and only an
		// alert appears.
		if (task.owner.connectionChecker.isNetworkAvailable())
		{
			Intent doctorProfileIntent = new Intent(task.owner.getActivity(), DoctorProfileActivity.class);
			// Each map key is renamed for the intent, e.g. "DocId" becomes "strDocId" and
			// "DocName" becomes "strDocname"; the map's "CDId" and "SpecialityId" entries are not
			// passed on.
			doctorProfileIntent.putExtra("strDocId", strDoctorId);
			doctorProfileIntent.putExtra("strCatId", strCatId);
			doctorProfileIntent.putExtra("strDocname", strDoctorName);
			doctorProfileIntent.putExtra("strSpeciality", strSpeciality);
			doctorProfileIntent.putExtra("strCategory", strCategory);
			doctorProfileIntent.putExtra("strQualification", strDoctorQualification);
			doctorProfileIntent.putExtra("strDocExpertise", strDoctorExpertise);
			doctorProfileIntent.putExtra("strCountry", strDOCCountry);
			doctorProfileIntent.putExtra("strImage", strDOCImage);
			doctorProfileIntent.putExtra("strState", strDOCState);
			doctorProfileIntent.putExtra("strCity", strDOCCity);
			doctorProfileIntent.putExtra("strAge", strDOCAge);
			doctorProfileIntent.putExtra("strGender", strDOCGender);
			doctorProfileIntent.putExtra("strEmail", strDoctorEmail);
			doctorProfileIntent.putExtra("strPhone", strDoctorPhone);
			task.owner.startActivity(doctorProfileIntent);
		}
		else
			LogDispatcher.dispatch(task.owner.getActivity(), task.owner.getResources().getString(R.string.alertheader_str), task.owner.getResources().getString(R.string.no_internet_str));
	}

}
