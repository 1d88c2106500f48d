/*
 * Handles a tap in the home profile menu by item position. The dialog is dismissed first, then the
 * matching screen or action starts. Items that need the server check the network helper and show
 * the no-internet alert when offline. Any position outside 0–6 only closes the dialog.
 */
package com.fenvario.health;

import android.content.DialogInterface;
import android.content.Intent;

import com.fenvario.health.log.LogDispatcher;
import com.fenvario.health.sync.LogoutTask;

class HomeMenuDialogListener implements DialogInterface.OnClickListener {
	HomeActivity activity;
	HomeMenuDialogListener(HomeActivity activity){
		this.activity=activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped item's position. Cases 0–6 must stay in the same order as the menu
		// entries.
		dialog.dismiss();
		switch(which){
		case 0:
			if(activity.networkHelper.isNetworkAvailable()){
				Intent editProfileIntent=new Intent(activity,EditProfileActivity.class);
				activity.startActivity(editProfileIntent);
			}else{
				LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
						activity.getResources().getString(R.string.no_internet_str));
			}
			break;
		case 1:
			if(activity.networkHelper.isNetworkAvailable()){
				Intent changePasswordIntent=new Intent(activity,ChangePasswordActivity.class);
				activity.startActivity(changePasswordIntent);
			}else{
				LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
						activity.getResources().getString(R.string.no_internet_str));
			}
			break;
		// Lock, share and contact work offline. Edit profile, change password, logout and doctor
		// requests need a connection.
		case 2: 
			Intent lockIntent=new Intent(activity,LockFenvaRioActivity.class);
			activity.startActivity(lockIntent);
			break;
		case 3: // Share
			// ACTION_SEND with text/plain offers the share to any installed app that accepts plain
			// text. createChooser shows the picker each time, even when a default handler has been
			// saved.
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// The store link uses a fixed package name in the text, unlike the market dialog
			// clicks, which read getPackageName.
			String shareBody =  "Install this groundbreaking application. \nmarket://details?id=com.fenvario.health";
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Wat If Health");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));
		    break;
		case 4:
			Intent contactIntent=new Intent(activity,ContactUsActivity.class);
			activity.startActivity(contactIntent);
			break;
		case 5:
			if(activity.networkHelper.isNetworkAvailable()){
				// Logout runs as a LogoutTask on the home activity, and this listener does not end
				// the session itself.
				new LogoutTask(activity).execute();
			}else{
				LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
						activity.getResources().getString(R.string.no_internet_str));
			}
			break;
		case 6:
			if(activity.networkHelper.isNetworkAvailable()){
				Intent doctorRequestsIntent=new Intent(activity,DoctorRequestListActivity.class);
				activity.startActivity(doctorRequestsIntent);
			}else{
				LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
						activity.getResources().getString(R.string.no_internet_str));
			}
			break;
		}
	}
}
