/*
 * Drives the questions search box. Each text change stores the query and, when the network is
 * available, starts a SpecialistCategoryTask. A submit stores the query and starts
 * SearchQuestionsTask, which reads activity.query.
 */
package com.fenvario.health;

import android.widget.SearchView;

import com.fenvario.health.log.LogDispatcher;

class SearchQueryListener implements SearchView.OnQueryTextListener
{
	final MyQuestionsActivity activity;
	
	SearchQueryListener(MyQuestionsActivity pActivity)
	{
		this.activity = pActivity;
	}

	@Override
	public boolean onQueryTextChange(String newText) 
	{
		activity.query = newText;
		// Offline edits are ignored; only a submit reports the missing connection through
		// LogDispatcher.
		if(activity.connectionDetector.isNetworkAvailable())
		{
			new SpecialistCategoryTask(activity).execute();
		}
		// Returning false leaves further handling of the change to the SearchView.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String submittedText) 
	{
		activity.query = submittedText;
		if(activity.connectionDetector.isNetworkAvailable())
		{
			new SearchQuestionsTask(activity).execute();
		}
		else
		{
			LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str), activity.getResources().getString(R.string.no_internet_str));
		}
		// Focus is cleared whether or not the search could start, and true then marks the submit
		// as handled.
		activity.searchView.clearFocus();
		return true;
	}
}
