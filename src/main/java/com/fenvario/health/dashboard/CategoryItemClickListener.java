/*
 * Fills the category field from the tapped dialog row, records that row's id in pendingQuestion,
 * then closes the picker dialog.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.fenvario.health.R;

class CategoryItemClickListener implements AdapterView.OnItemClickListener{
	private final AskQuestionFragment categoryFragment;
	private final Dialog dialog;
	
	CategoryItemClickListener(AskQuestionFragment categories, Dialog dialog){
		this.categoryFragment = categories;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each entry of categories is a map read by key: the category tag gives the visible text
		// and "id" gives the stored value.
		categoryFragment.categoryInput.setText(categoryFragment.categories.get(position).get(categoryFragment.getString(R.string.tag_category)));
		categoryFragment.pendingQuestion = categoryFragment.categories.get(position).get("id");
		dialog.dismiss();
	}
}
