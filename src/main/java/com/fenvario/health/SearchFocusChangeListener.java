/*
 * Shows the speech microphone only while the search field has focus; on focus loss it becomes
 * INVISIBLE, which keeps its layout space.
 */
package com.fenvario.health;

import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener
{
	final MyQuestionsActivity activity;
	
	SearchFocusChangeListener(MyQuestionsActivity pActivity)
	{
		this.activity = pActivity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		if(hasFocus)
		{
			activity.speechMic.setVisibility(View.VISIBLE);
		}
		else
		{
			activity.speechMic.setVisibility(View.INVISIBLE);
		}	
	}
}
