/*
 * Opens DoctorRequestActivity for the tapped request row and passes that row's name, city and
 * relation_id as string extras.
 */
package com.fenvario.health;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DoctorRequestItemClickListener implements AdapterView.OnItemClickListener {
    final DoctorRequestListActivity activity;

    DoctorRequestItemClickListener(DoctorRequestListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(activity, DoctorRequestActivity.class);
        // position indexes requestItems directly, so the list must stay in the same order as
        // the adapter rows.
        i.putExtra("name", (String) activity.requestItems.get(position)
                .get("name"));
        i.putExtra("city", (String) activity.requestItems.get(position)
                .get("city"));
        i.putExtra("relation_id", (String) activity.requestItems.get(position)
                .get("relation_id"));
        // The extra keys are the same keys FetchDoctorRequestListTask puts into each requestItems
        // map, so every row loaded there supplies all three.
        activity.startActivity(i);
    }
}
