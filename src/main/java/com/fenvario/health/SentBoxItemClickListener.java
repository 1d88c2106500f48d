/*
 * Opens the detail screen for a tapped sent message. It reads the row's fields from the loading
 * task's activity.sentMessages by position and resets that row's CountNotify to "0". When a
 * network is available it starts SentMsgDetailsActivity with the fields as string extras;
 * otherwise it shows a no-internet alert.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenvario.health.log.LogDispatcher;

class SentBoxItemClickListener implements AdapterView.OnItemClickListener {


    /**
     * SentBoxLoadTask creates this listener with itself, and the activity and its message list are
     * reached through it.
     */
    final SentBoxLoadTask loadTask;

    SentBoxItemClickListener(SentBoxLoadTask task) {
        this.loadTask = task;
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        // getting values from selected ListItem
        String pmsgId = (String) this.loadTask.activity.sentMessages.get(position).get("PMsgId");
        // These keys must match the ones SentBoxLoadTask writes; a missing key gives null, which
        // is passed on as a null extra. Date already holds the converted display form.
        String catId = (String) this.loadTask.activity.sentMessages.get(position).get("CatId");
        String category = (String) this.loadTask.activity.sentMessages.get(position).get("Category");
        String messege = (String) this.loadTask.activity.sentMessages.get(position).get("Messege");
        String date = (String) this.loadTask.activity.sentMessages.get(position).get("Date");
        String doctorId = (String) this.loadTask.activity.sentMessages.get(position).get("DoctorId");
        String image = (String) this.loadTask.activity.sentMessages.get(position).get("Image");

        // The count is reset in the in-memory map before the network check, so it is cleared even
        // when the detail screen does not open.
        this.loadTask.activity.sentMessages.get(position).put("CountNotify", "0");

        if (this.loadTask.activity.connectionDetector.isNetworkAvailable()) {
            Intent in = new Intent(this.loadTask.activity, SentMsgDetailsActivity.class);
            in.putExtra("strPMsgId", pmsgId);
            in.putExtra("strCategoryId", catId);
            in.putExtra("strCategory", category);
            in.putExtra("strMessege", messege);
            in.putExtra("strDate", date);
            in.putExtra("strDoctorId", doctorId);
            in.putExtra("strImage", image);
            this.loadTask.activity.startActivity(in);
        } else {
            LogDispatcher.dispatch(this.loadTask.activity, this.loadTask.activity.getResources().getString(R.string.alertheader_str), this.loadTask.activity.getResources().getString(R.string.no_internet_str));
        }
    }
}
