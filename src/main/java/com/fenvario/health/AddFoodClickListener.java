/*
 * Adds the food picked from the search suggestions, with the typed quantity, to the activity's
 * food list. It copies the name and nutrient values from the pendingItems entry at selectedIndex,
 * so it relies on FoodSearchTask having filled pendingItems and a suggestion click having set the
 * index. Empty or unmatched input raises an alert instead.
 */
package com.fenvario.health;

import android.view.View;

import com.fenvario.health.log.LogDispatcher;

import java.util.HashMap;

class AddFoodClickListener implements View.OnClickListener {

  final CaloriesCalcActivity activity;

  AddFoodClickListener(CaloriesCalcActivity activity) {
    this.activity = activity;
  }


  @Override
  public void onClick(View v) {
    if (!activity.quantityInput.getText().toString().equals("")) {
      // The text must equal a name from the last search reply, so freely typed text with no
      // pending result behind it is rejected.
      if (activity.recentItems.contains(
          activity.foodCategoryInput.getText().toString())) {
        // A new map is built for each add so that every added row carries its own quantity.
        HashMap<String, String> item = new HashMap<String, String>();
        item.put(activity.getString(R.string.tag_fooditem),
            activity.pendingItems
                .get(activity.selectedIndex)
                .get(activity.getString(R.string.tag_fooditem)));
        item.put(activity.getString(R.string.tag_prot),
            activity.pendingItems.get(activity.selectedIndex)
                .get(activity.getString(R.string.tag_prot)));
        item.put(activity.getString(R.string.tag_fat),
            activity.pendingItems.get(activity.selectedIndex)
                .get(activity.getString(R.string.tag_fat)));
        item.put(activity.getString(R.string.tag_carbo),
            activity.pendingItems.get(activity.selectedIndex)
                .get(activity.getString(R.string.tag_carbo)));
        item.put(activity.getString(R.string.tag_kcal),
            activity.pendingItems.get(activity.selectedIndex)
                .get(activity.getString(R.string.tag_kcal)));
        item.put(activity.getString(R.string.tag_quantity),
            activity.quantityInput.getText().toString());
        activity.foodItems.add(item);
        // Notifying the adapter after the add makes the list view show the new row.
        activity.foodItemAdapter.notifyDataSetChanged();
        // Clearing the fields readies the form for the next item; the food field's search watcher
        // ignores the empty text this produces.
        activity.foodCategoryInput.setText("");
        activity.quantityInput.setText("");
        activity.quantityInput.clearFocus();
      } else {
        LogDispatcher.dispatch(activity,
            activity.getString(R.string.alertheader_str),
            "Please select valid food item");
      }
    } else {
      LogDispatcher.dispatch(activity,
          activity.getString(R.string.alertheader_str),
          "Please fill all the fields");
    }
  }
}
