/*
 * Expands the others section and collapses blood glucose, cholesterol and kidney functions, so
 * exactly one of the four sections is visible after the tap.
 */
package com.fenvario.health.dashboard;

import android.view.View;

import com.fenvario.health.R;

class ShowSectionFourClickListener implements View.OnClickListener{
	private final LaboratoryFragment screen;
	
	ShowSectionFourClickListener(LaboratoryFragment screen){
		this.screen = screen;
	}
	
	@Override
	public void onClick(View view) {
		screen.bloodGlucoseContent.setVisibility(View.GONE);
		screen.cholesterolContent.setVisibility(View.GONE);
		screen.kidneyFunctionsContent.setVisibility(View.GONE);
		screen.othersContent.setVisibility(View.VISIBLE);
		// The third argument is the right drawable, which puts the expand icon on each collapsed
		// title; all zeros clear the open title's icons.
		screen.bloodGlucoseTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.expand, 0);
		screen.cholesterolTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.expand, 0);
		screen.kidneyFunctionsTitle.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.expand, 0);
		screen.othersTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);		
	}
}
