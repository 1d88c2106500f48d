/*
 * Downloads the insulin brand list off the main thread and opens the brand picker with it.
 * onPreExecute shows a non-cancelable progress dialog with a random loading message.
 * doInBackground posts to the brand endpoint through valueHelper, and onPostExecute rebuilds
 * activity.insulinBrands from the data array before it calls showInsulinTypeDialog. A failed
 * request or a response flag other than response_true_str closes the progress dialog and opens no
 * picker.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Color;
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

class InsulinBrandLoadTask extends AsyncTask {
    /**
     * Holds the response. It stays null when postJson throws, because each click builds a new
     * task.
     */
    JSONObject jsonObject;
    Dialog progressDialog;
    final InsulinometerActivity activity;

    InsulinBrandLoadTask(InsulinometerActivity insulinometeractivity) {
        super();
        activity = insulinometeractivity;
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return loadBrands((String[])aobj);
    }

    protected JSONObject loadBrands(String as[]) {
        try {
            // The URL is base_url followed by insulinbrands_url from resources. Any exception is
            // logged, and the method then returns the field unchanged, null for a new task.
            jsonObject = activity.valueHelper.postJson((new StringBuilder())
                    .append(activity.getResources().getString(R.string.base_url))
                    .append(activity.getResources().getString(R.string.insulinbrands_url))
                    .toString());
        } catch(Exception exception) {
            LogDispatcher.dispatchException(exception);
        }
        return jsonObject;
    }

    @Override
    protected void onPostExecute(Object obj) {
        showBrands((JSONObject)obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView progressText = (TextView)progressDialog.findViewById(R.id.tview_progress);
        progressText.setTypeface(BaseActivity.robotoLightItalicFont);
        String loadingMessages[] = activity.getResources().getStringArray(R.array.loading_array);
        // nextInt(length) returns 0 to length-1, so a three-message array gives index 0, 1 or 2;
        // the array must not be empty, since nextInt(0) throws IllegalArgumentException.
        progressText.setText(loadingMessages[(new Random()).nextInt(loadingMessages.length)]);
        // The dialog is not cancelable, so the user waits until showBrands dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void showBrands(JSONObject response) {
        // The list is cleared before anything is checked, so after a failed load it is empty
        // instead of holding brands from an earlier load.
        activity.insulinBrands.clear();
        try {
            progressDialog.dismiss();
            // The response key's value must equal response_true_str exactly. A missing key throws
            // JSONException, and the catch closes the dialog and logs the error.
            if(response != null && response.getString(activity.getResources().getString(R.string.response_str)).equals(activity.getResources().getString(R.string.response_true_str))) {
                JSONArray data = response.getJSONArray(activity.getResources().getString(R.string.data_str));
                if(data != null) {
                    // Entries are copied in response order, so the list positions used by
                    // InsulinTypeItemListener line up with this array.
                    for(int i = 0; i < data.length(); i++) {
                        JSONObject brand = data.getJSONObject(i);
                        String brandName = brand.getString("insulinbrand_name");
                        String typeId = brand.getString("insulintype_id");
                        HashMap brandMap = new HashMap();
                        brandMap.put("insulinbrand_name", brandName);
                        brandMap.put("insulintype_id", typeId);
                        activity.insulinBrands.add(brandMap);
                    }

                    // The picker opens only after every entry is copied; an entry missing either
                    // field throws, leaving a partial list and no picker.
                    activity.showInsulinTypeDialog();
                }
            }
        } catch(JSONException jsonexception) {
            progressDialog.dismiss();
            LogDispatcher.dispatchException(jsonexception);
        }
    }

}
