/*
 * Copies the chosen suggestion from activity.suggestions into activity.query. A click also puts it
 * into the search text and moves the cursor to its end. Both callbacks return true, marking the
 * event as handled.
 */
package com.fenvario.health;

import android.widget.SearchView;

class SearchSuggestionListener implements SearchView.OnSuggestionListener
{
	final MyQuestionsActivity activity;
	
	SearchSuggestionListener(MyQuestionsActivity pActivity)
	{
		this.activity = pActivity;
	}
	
	@Override
	public boolean onSuggestionClick(int position) 
	{
		// position indexes activity.suggestions directly, so the list must be in the same order as
		// the suggestions shown.
		activity.query = activity.suggestions.get(position);
        activity.searchText.setText(activity.query);
        activity.searchText.setSelection(activity.searchText.getText().length());
		return true;
	}
	
	@Override
	public boolean onSuggestionSelect(int position)
	{
		activity.query = activity.suggestions.get(position);       
        return true;
	}   
}
