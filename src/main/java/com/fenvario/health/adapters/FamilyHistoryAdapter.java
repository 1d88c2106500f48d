/*
 * Binds a list of text entries to rows of the item_delete_adapter layout. Each row's views are
 * cached in a FamilyHistoryHolder stored as the row's tag, so recycled rows skip the findViewById
 * lookups. The typeface is loaded once in the constructor and applied on every bind.
 */
package com.fenvario.health.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvario.health.R;

import java.util.List;

/*
 * 
 * This class act as a custom adapter to family history listing
 * 
 */

public class FamilyHistoryAdapter extends BaseAdapter {

	private List items;
	private static LayoutInflater inflater = null;

	Typeface fontTypeface;

	public FamilyHistoryAdapter(Context context, List data) {
		this.items = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Loading font for textview
		fontTypeface = Typeface.createFromAsset(context.getAssets(), context
				.getResources().getString(R.string.font_RobotoLightItalic));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the sibling adapters, this returns the stored entry itself rather than the
		// position.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FamilyHistoryHolder holder;
		if (convertView == null) {
			// Runs only when no row is recycled. The holder tag set here is what the else branch
			// reads back, so the two branches must stay paired.
			convertView = inflater.inflate(R.layout.item_delete_adapter, null);

			// Writing into holder
			holder = new FamilyHistoryHolder();
			holder.familyHistoryText = (TextView) convertView
					.findViewById(R.id.tview_familyhistory);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.imgview_delete);

			// Setting tag on convertView
			convertView.setTag(holder);
		} else {

			// Reading from holder data
			holder = (FamilyHistoryHolder) convertView.getTag();
		}

		// Setting font on textview
		holder.familyHistoryText.setTypeface(fontTypeface);

		// Setting item text on textview
		holder.familyHistoryText.setText((CharSequence) items.get(position));

		// Each entry must be a CharSequence, because getView casts it before setting the text.
		return convertView;
	}
}
