/*
 * Looks up foods that match the activity's search text on the server and turns the reply into
 * autocomplete suggestions. doInBackground posts lastSearch off the UI thread. onPostExecute then
 * runs on the UI thread and refills three parallel activity lists, holding ids in savedItems,
 * names in recentItems and nutrient maps in pendingItems, before attaching the names to the food
 * field's dropdown.
 */
package com.fenvario.health;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FoodSearchTask extends AsyncTask<String, String, JSONObject> {

  /************ Asynchronous task for fetching ************/

  final CaloriesCalcActivity activity;
  /**
   * Holds the reply; it stays null when the request throws, which populateList treats as no
   * results.
   */
  JSONObject response;


  FoodSearchTask(CaloriesCalcActivity activity) {
    this.activity = activity;
  }


  /**
   * Any exception from building or sending the request is logged, and the current response, null
   * for a fresh task, is returned.
   */
  protected JSONObject fetchResponse(String... input) {
    try {
      /** Collecting data from fields */
      List<NameValuePair> nvp = new ArrayList<NameValuePair>();
      // lastSearch is read when the request runs, not when the task was created, so text typed in
      // between is what gets sent.
      nvp.add(new BasicNameValuePair("foodsearch_key", activity.lastSearch));
      /** posting message */
      response = activity.loadingHelper.request(
          activity.getResources().getString(R.string.base_url)
              + activity.getResources().getString(R.string.caloriesdata_url),
          "POST", nvp);
    } catch (Exception e) {
      LogDispatcher.dispatchException(e);
    }
    return response;
  }


  protected void populateList(JSONObject response) {
    // The lists are cleared even for a null or failed reply, so afterwards AddFoodClickListener
    // rejects any typed name until a good reply arrives.
    activity.pendingItems.clear();
    activity.recentItems.clear();
    activity.savedItems.clear();
    /** Check from the response from server */
    if (response != null) {
      try {
        String success = response.getString(activity.getResources()
            .getString(R.string.response_str));
        // Only a reply whose status field equals response_true_str is read; any other status
        // leaves the lists empty.
        if (success.equals(activity.getResources()
            .getString(R.string.response_true_str))) {
          JSONArray array = response.getJSONArray(activity.getResources()
              .getString(R.string.data_str));
          if (array != null) {
            for (int j = 0; j < array.length(); j++) {
              // A missing key in any element throws JSONException and ends the loop; items read
              // before it stay in the lists, but no adapter is attached.
              JSONObject item_json = array.getJSONObject(j);
              String foodid = item_json.getString(activity.getString(
                  R.string.tag_foodid));
              String name = item_json
                  .getString(activity.getString(R.string.tag_fooditem));

              String protein = item_json
                  .getString(activity.getString(R.string.tag_prot));
              String carbo = item_json
                  .getString(activity.getString(R.string.tag_carbo));
              String fat = item_json
                  .getString(activity.getString(R.string.tag_fat));
              // Each index j refers to the same food in savedItems, recentItems and pendingItems,
              // so the three lists stay aligned by position.
              activity.savedItems.add(item_json.getString(
                  activity.getString(R.string.tag_foodid)));
              activity.recentItems.add(item_json.getString(
                  activity.getString(R.string.tag_fooditem)));
              HashMap<String, String> map = new HashMap<String, String>();
              map.put(activity.getString(R.string.tag_foodid), foodid);
              map.put(activity.getString(R.string.tag_fooditem), name);
              map.put(activity.getString(R.string.tag_prot), protein);
              map.put(activity.getString(R.string.tag_carbo), carbo);
              map.put(activity.getString(R.string.tag_fat), fat);
              activity.pendingItems.add(map);
            }
            /** populating the list */
            activity.listAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_dropdown_item,
                activity.recentItems);
            // Each reply installs a new adapter over recentItems; a threshold of 1 filters from
            // the first typed character, and showDropDown opens the list at once.
            activity.foodCategoryInput.setAdapter(
                activity.listAdapter);
            activity.listAdapter.notifyDataSetChanged();
            activity.foodCategoryInput.setThreshold(1);
            activity.foodCategoryInput.showDropDown();
          }
        }
      } catch (JSONException e) {
        LogDispatcher.dispatchException(e);
      }
    }
  }


  /**
   * The execute arguments are passed along, but the request itself is built from activity fields.
   */
  @Override
  protected JSONObject doInBackground(String... input) {
    return fetchResponse(input);
  }


  /**
   * Runs on the UI thread with the doInBackground result, which is why populateList can touch
   * views.
   */
  @Override
  protected void onPostExecute(JSONObject response) {
    populateList(response);
  }
}
