/*
 * Fetches the list of insulin types from the server in the background and rebuilds the activity's
 * insulinTypes list from the reply, showing a non-cancelable progress dialog meanwhile.
 * onPreExecute builds and shows the dialog on the UI thread. doInBackground then posts to the
 * insulin-type endpoint through the activity's valueHelper. Finally, onPostExecute parses the JSON
 * and dismisses the dialog. The response and progressDialog fields carry state between these
 * phases, and an AsyncTask instance runs only once.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.log.LogDispatcher;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InsulinTypeLoadTask extends AsyncTask<String, String, JSONObject> {

    final InsulinometerActivity activity;

    InsulinTypeLoadTask(InsulinometerActivity activity) {
        this.activity = activity;
    }

    JSONObject response;
    Dialog progressDialog;

    /**
     * Any exception during the request is logged and swallowed, leaving response at its prior
     * value (null on a first run), so the UI-thread handler then adds nothing.
     */
    protected JSONObject requestInsulinTypes(String... strings) {
        try {
            String URL = activity.getResources().getString(R.string.base_url) + activity.getResources().getString(R.string.insulintype_url);
            response = activity.valueHelper.postJson(URL);
        } catch (Exception e) {
            LogDispatcher.dispatchException(e);
        }
        return response;
    }

    @SuppressWarnings("unchecked")
    protected void handleInsulinTypes(JSONObject response) {
        // The list is cleared first, so a failed, empty or negative reply leaves it empty rather
        // than holding stale entries.
        activity.insulinTypes.clear();

        try {
            if (response != null) {
                String responseStr = response.getString(activity.getResources().getString(R.string.response_str));

                // Only a response flag equal to the true-string resource yields entries; any other
                // value just dismisses the dialog.
                if (responseStr.equals(activity.getResources().getString(R.string.response_true_str))) {

                    JSONArray data = response.getJSONArray(activity.getResources().getString(R.string.data_str));

                    if (data != null) {

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject c = data.getJSONObject(i);

                            // Each array element must carry both keys. A missing key throws
                            // JSONException, which ends the loop with the earlier types already
                            // added and goes to the catch that dismisses and logs.
                            String typeName = c.getString("insulin_typename");
                            String typeId = c.getString("insulintype_id");

                            HashMap<String, String> typeMap = new HashMap<String, String>();

                            typeMap.put("insulin_typename", typeName);
                            typeMap.put("insulintype_id", typeId);

                            activity.insulinTypes.add(typeMap);
                        }
                    }
                }
            }

            progressDialog.dismiss();
        } catch (JSONException e) {
            progressDialog.dismiss();
            LogDispatcher.dispatchException(e);
        }
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        return requestInsulinTypes(strings);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        handleInsulinTypes(jsonObject);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView progressText = (TextView) progressDialog.findViewById(R.id.tview_progress);
        progressText.setTypeface(BaseActivity.robotoLightItalicFont);
        String[] loadingMessages = activity.getResources().getStringArray(R.array.loading_array);
        Random random = new Random();
        // nextInt(n) returns 0 to n-1, so with four messages the index is 0 to 3; an empty array
        // would throw here.
        progressText.setText(loadingMessages[random.nextInt(loadingMessages.length)]);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
