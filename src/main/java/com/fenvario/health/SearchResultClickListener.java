/*
 * Opens the details screen for a tapped search result. It takes MsgId and CatId from the row at
 * the tapped position and zeroes that row's CountNotification. When the network is available, it
 * starts MyQuesDetailsActivity with those values as the strMsgId and strCatId extras.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenvario.health.log.LogDispatcher;

class SearchResultClickListener implements AdapterView.OnItemClickListener
{
	final SearchQuestionsTask task;
	
	SearchResultClickListener(SearchQuestionsTask pTask)
	{
		this.task = pTask;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		String messageId = task.activity.questions.get(position).get("MsgId");
		String categoryId = task.activity.questions.get(position).get("CatId");
		// The count is reset even when there is no network and the screen does not open.
		task.activity.questions.get(position).put("CountNotification", "0");
		if(task.activity.connectionDetector.isNetworkAvailable())
		{
			Intent intent = new Intent(task.activity,MyQuesDetailsActivity.class);
			intent.putExtra("strMsgId", messageId);
			intent.putExtra("strCatId", categoryId);
			task.activity.startActivity(intent);
		}
		else
		{
			LogDispatcher.dispatch(task.activity, task.activity.getResources().getString(R.string.alertheader_str), task.activity.getResources().getString(R.string.no_internet_str));
		}
	}

}
