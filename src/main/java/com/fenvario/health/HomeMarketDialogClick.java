package com.fenvario.health;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class HomeMarketDialogClick implements OnClickListener{
	HomeActivity activity;
    Dialog dialog;
    HomeMarketDialogClick (HomeActivity activity,Dialog dialog){
    	this.activity=activity;
    	this.dialog=dialog;
    }
    public void onClick(View v) {
		dialog.dismiss();
		try{
			   activity.startActivity(new Intent(Intent.ACTION_VIEW, 
					   Uri.parse("market://details?id=" + activity.getPackageName())));
			 }catch(ActivityNotFoundException anf){
					Toast.makeText(activity, "There "+ "are no email clients installed.", Toast.LENGTH_SHORT).show();
			}		
			activity.finish();
	  }
}
