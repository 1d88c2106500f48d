/*
 * Adds the six answer scores held on SmokingQuesActivity. It returns the sum under the
 * SMOKINGSCORE extra with RESULT_OK and then closes the screen.
 */
package com.fenvario.health;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SmokingDoneClickListener implements View.OnClickListener {
	final SmokingQuesActivity activity;

	SmokingDoneClickListener(SmokingQuesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// Example: choices 3, 1, 1, 2, 0 and 1 give a sum of 8. Answers never picked keep whatever
		// initial value the activity gives them.
		int sum=activity.firstChoice + activity.refraintChoice + activity.hateChoice + activity.howManyChoice + activity.frequentChoice + activity.sickChoice;
	    Intent intent = new Intent();
	    intent.putExtra("SMOKINGSCORE", sum);
	    activity.setResult(Activity.RESULT_OK, intent);
	    activity.finish();
		
	}
	
}
