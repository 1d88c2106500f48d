/*
 * Checks a reply before sending it. The reply text is read into questionBody. An empty reply is
 * rejected with the emptyreply message; otherwise SendReplyTask starts if the network is
 * available.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

class SendReplyClickListener implements View.OnClickListener
{
	final MyQuesDetailsActivity activity;
	
	SendReplyClickListener(MyQuesDetailsActivity pActivity)
	{
		this.activity = pActivity;
	}
	
	@Override
	public void onClick(View v) 
	{
		activity.questionBody = activity.replyInput.getText().toString();
		// Only a zero-length string counts as empty; text made only of whitespace is sent.
		if(!activity.questionBody.isEmpty())
		{
			if(activity.connectionDetector.isNetworkAvailable())
			{
				new SendReplyTask(activity).execute();
			}
			else
			{
				LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
						activity.getResources().getString(R.string.no_internet_str));
			}
		}
		else
		{
			LogDispatcher.dispatch(activity,activity.getResources().getString(R.string.alertheader_str),
					activity.getResources().getString(R.string.emptyreply_str));
		}
	}
}
