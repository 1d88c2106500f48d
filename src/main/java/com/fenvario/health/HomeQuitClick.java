/*
 * Asks for confirmation before quitting by showing HomeActivity's option dialog with the alert
 * header and quit message strings.
 */
package com.fenvario.health;

import android.view.View;
import android.view.View.OnClickListener;

class HomeQuitClick implements OnClickListener{
	HomeActivity activity;
	HomeQuitClick(HomeActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {	
		activity.showOptionDialog(activity.getString(R.string.alertheader_str),activity.getString(R.string.quitmsg_str));
	}
}
