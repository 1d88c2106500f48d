/*
 * Forwards each click on the view it is attached to to the given AskQuestionFragment by calling
 * its showPictureOptions method.
 */
package com.fenvario.health.dashboard;

import android.view.View;

class ContainerClickListener implements View.OnClickListener {
	final AskQuestionFragment f;
	ContainerClickListener(AskQuestionFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(View v) {
		f.showPictureOptions();
	}
}
