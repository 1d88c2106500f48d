/*
 * Shows a checkable list of symptom names for a SymptomsFragment and tracks which ones are
 * selected. The checked state is kept in the checked array, indexed by position and sized once
 * from the list in the constructor. SymptomCheckListener writes to that array and to selectedNames
 * and selectedNumbers on each click, and getView restores each reused row's box from the array.
 */
package com.fenvario.health.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvario.health.R;
import com.fenvario.health.dashboard.SymptomsFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class SymptomsAdapter extends BaseAdapter {

	private SymptomsFragment fragment;
	private ArrayList items;
	public ArrayList selectedNames;
	public ArrayList selectedNumbers;
	/**
	 * Static, so all instances share it and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Package-private so SymptomCheckListener can write it; entries start false.
	 */
	boolean[] checked;
	Typeface typeface;

	public SymptomsAdapter(SymptomsFragment frag, ArrayList data) {
		fragment = frag;
		items = data;
		inflater = (LayoutInflater) fragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Sized once here, so positions added to the list later would index past the end of the
		// array.
		this.checked = new boolean[items.size()];
		this.selectedNames = new ArrayList();
		this.selectedNumbers = new ArrayList();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row map itself.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final View vi;
		final SymptomViewHolder holder;

		if (view == null) {
			vi = inflater.inflate(R.layout.symptoms_adapter, null);
			holder = new SymptomViewHolder();
			holder.nameView = (TextView) vi
					.findViewById(R.id.tview_symptomsname);
			holder.checkBox = (CheckBox) vi
					.findViewById(R.id.chkbox_symptomsname);

			// The holder is stored as the tag so a recycled row can skip findViewById.
			vi.setTag(holder);
		} else {
			vi = view;
			holder = (SymptomViewHolder) vi.getTag();
		}
		typeface = Typeface.createFromAsset(fragment.getActivity()
				.getAssets(), fragment.getActivity().getResources()
				.getString(R.string.font_RobotoLightItalic));

		holder.nameView.setTypeface(typeface);

		HashMap<String, String> symptoms = new HashMap<String, String>();
		symptoms = (HashMap<String, String>) items.get(position);

		holder.nameView.setText(symptoms.get(fragment.symptomsNameKey));

		// A recycled holder carries the check state of another position, so the box is reset from
		// checked here.
		holder.checkBox.setChecked(false);

		
		 if (checked[position]){ 
			 holder.checkBox.setChecked(true); 
			 }
		 else{
			 holder.checkBox.setChecked(false); 
			 }

		// A new listener each bind replaces the old one, so clicks update this position rather
		// than the row's previous one.
		holder.checkBox.setOnClickListener(new SymptomCheckListener(this,
				holder, position));

		return vi;
	}

}
