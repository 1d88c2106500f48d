/*
 * Caches one symptom row's name and check box views, kept as the row's tag.
 */
package com.fenvario.health.adapters;

import android.widget.CheckBox;
import android.widget.TextView;

class SymptomViewHolder {
	TextView nameView;
	CheckBox checkBox;
}
