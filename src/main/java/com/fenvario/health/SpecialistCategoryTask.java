/*
 * Fetches specialist categories matching the activity's query and hands them to the activity as
 * suggestions. doInBackground posts the query as search_cat. On a true response, onPostExecute
 * replaces activity.suggestions with each returned row's category name and calls showSuggestions.
 * No progress dialog is shown, and a null or false response leaves the previous suggestions in
 * place.
 */
package com.fenvario.health;

import android.os.AsyncTask;

import com.fenvario.health.custom.HttpJsonClient;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialistCategoryTask extends AsyncTask<String, String, JSONObject> {

    final MyQuestionsActivity activity;
    HttpJsonClient client;
    /**
     * Stays null if the request throws, so onPostExecute skips all handling and only the logged
     * exception remains.
     */
    JSONObject response;

    public SpecialistCategoryTask(MyQuestionsActivity activity) {
        this.client = new HttpJsonClient();
        this.activity = activity;
    }

    @Override
    protected JSONObject doInBackground(String... arg0) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("search_cat", this.activity.query));

            response = client.request(activity.getResources().getString(R.string.base_url)
                    + activity.getResources().getString(R.string.specialistsearch_url), "POST", params);
        } catch (Exception ex) {
            LogDispatcher.dispatchException(ex);
        }

        return response;
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        try {
            JSONArray specCatArr;
            if (response != null) {
                if (response.getString(activity.getResources().getString(R.string.response_str)).equals(activity.getResources().getString(R.string.response_true_str))) {
                    specCatArr = response.getJSONArray(activity.getResources().getString(R.string.data_str));
                    // A new list is assigned rather than the old one cleared, so any other
                    // reference to the previous list keeps its old contents.
                    this.activity.suggestions = new ArrayList<String>();
                    if (specCatArr != null) {
                        // Rows are added in server order; two rows with categories A and B give
                        // suggestions [A, B].
                        for (int i = 0; i < specCatArr.length(); i++) {
                            JSONObject specCat = specCatArr.getJSONObject(i);
                            this.activity.suggestions.add(specCat.getString("category"));
                        }
                        // Reached only after every row is added. A row without "category" throws
                        // and skips the suggestions.
                        this.activity.showSuggestions();
                    }
                }
            }
        } catch (JSONException jsonEx) {
            LogDispatcher.dispatchException(jsonEx);
        }
    }
}
